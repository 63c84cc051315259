package com.ta.android.fido;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.safe.init.SafeBridge;
import com.fido.trustdesigner.sesametouchmanager.FidoSesameActivity;
import com.fido.trustdesigner.sesametouchmanager.api.sesameTouch;
import com.auth.android.ResultCode;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.fido.crypto.AesCrypto;
import com.ta.android.detection.ScriptEngine;
import com.ta.android.script.ScriptResultBuilder;
import com.ta.android.device.DeviceInfoProvider;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.error.SesameException;
import com.ta.android.error.SesameTouchException;
import com.ta.android.profile.ProfileMigrator;
import com.ta.android.profile.SafeProfileStore;
import com.ta.android.error2.SafeStorageException;
import com.ta.android.sync.BinarySemaphore;
import com.ta.android.sync.StatusHolder;
import com.ta.android.sync.status.BasicStatus;
import com.ta.android.sync.status.ResultStatus;
import com.ta.android.protocol.IFidoBiometryCallback;
import com.ta.android.protocol.IFidoCallback;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Facade qui a pour privilège d'accéder aux différentes méthodes du SDK.
 */
public final class SesameAuthFacade
{
    /**
     * Verrou des méthodes.
     *
     */
    private final ReentrantLock methodLock = new ReentrantLock();

    /**
     * Le contexte de l'application.
     */
    private final Context context;

    /**
     * Les contrôles TRC de l'appareil (rapport de niveau 1, scripts de niveau 2).
     */
    private final ScriptEngine scriptEngine;

    /**
     * L'utilitaire pour la cryptographie.
     *
     */
    private final AesCrypto codec;

    /**
     * L'utilitaire pour les White et Black Boxes.
     *
     */
    private final SafeBridge idsGuard;

    /**
     * Les informations sur les SEA et Profiles.
     */
    public final SafeProfileStore identityStore;

    /**
     * Les informations sur l'appareil et l'application.
     */
    private final DeviceInfoProvider deviceInfo;

    /**
     * La version du SDK.
     */
    String sdkVersion;

    /**
     * Le nom de l'application.
     */
    String appName;

    /**
     * Le dernier statut du SesameTouch.
     */
    private StatusHolder cachedInformation;

    /**
     * Le timestamp du dernier appel a STInformation.
     *
     */
    private long lastInformationTime = 0;

    /**
     * SDK version initialisation.
     */
    private boolean sdkChecked = false;

    /**
     * Résultat du TRC Level 2 Enrol.
     */
    private String enrolScriptResult;

    /**
     * Résultat du TRC Level 2.
     */
    private String runScriptResult;

    /**
     * request courante.
     */
    private UUID currentRequestId;

    /**
     * method courante.
     */
    private Command currentMethod;

    /**
     * Constructeur.
     * @param context Le contexte de l'application Android
     */
    public SesameAuthFacade(final Context context)
    {
        this.context = context;
        scriptEngine = new ScriptEngine(context);
        codec = new AesCrypto();
        idsGuard = new SafeBridge();
        // Order matters: identityStore needs idsGuard, and deviceInfo needs both identityStore and
        // codec.
        identityStore = new SafeProfileStore(this.context, idsGuard);
        deviceInfo = new DeviceInfoProvider(this.context, identityStore, codec);
    }

    /**
     * Both listeners are registered before STEnrol is called so that its progress reaches
     * callback. The method throws when STEnrol does not return ST_OK.
     */
    private void enrolFinger(final int idFinger, final IFidoBiometryCallback callback)
            throws SesameTouchException
    {
        MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_ENROL);
        me.appendInt(idFinger);
        sesameTouch sesameTouchInstance = sesameTouch.getInstance(this.context);
        sesameTouch.setmListenerSTEnrolStatus(new SesameEnrolStatusListener(this, callback));
        sesameTouch.setmListenerSTEnrolFinish(new SesameEnrolFinishListener(this, callback));
        final BasicStatus status = BasicStatus.fromCode(sesameTouchInstance.STEnrol(idFinger, 30));
        me.appendText(String.valueOf(status));
        if (!BasicStatus.ST_OK.equals(status))
        {
            me.fail();
            throw new SesameTouchException(ResultStatus.fromBasic(status), Command.ST_ENROL);
        }
        // ST_OK only means STEnrol accepted the request. Further status arrives through the
        // listeners set above.
        me.succeed();
    }

    /**
     * Lire randomId du safe
     * @return randoId
     * @throws ProfileException
     */
    private String getRandomIdentifier() throws ProfileException
    {
        MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_RANDOM_ID);
        String randomId;
        // A missing identifier and a missing stored id both return null without an exception. Only
        // a store read error throws, carrying RC_81_DECRYPTION_FAILURE.
        final String identifier = getCurrentIdentifier();
        if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
            randomId = null;
        }
        else
        {
            me.appendText(identifier);
            try
            {
                randomId = identityStore.getRandomId(identifier);
                me.appendText(randomId);
                if (randomId != null)
                {
                    me.succeed();
                }
                else
                {
                    me.fail();
                }
            }
            catch (final SafeStorageException e)
            {
                me.appendText(e.getMessage());
                me.fail();
                throw new ProfileException(e.getMessage(), Command.GET_RANDOM_ID,
                        ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
            }
        }

        return randomId;
    }

   /*
    * GET FINGER INFORMATION
    *
    * STInformation est déclenchée par checkHardware, checkAvailability et getFingerCount, la valeur est mise en
    * cache pendant 5 secondes.
    *
    * @return Le statut du SesameTouch.
    */
    private StatusHolder getFingerInformation() throws SesameException
    {
        // lastInformationTime starts at 0, so the first call always queries the device. For
        // example, a query at t=10000 ms is reused by calls up to t=15000, and a call at t=15001
        // queries again.
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_INFORMATION);

        // La mise en cache n'est utilisee que si l'operation etait valide
        if (System.currentTimeMillis() - lastInformationTime > 5000)
        {
            // Instancie un holder et un sémaphore
            final StatusHolder holder = new StatusHolder();
            final BinarySemaphore semaphore = new BinarySemaphore();

            // Le holder a besoin du listener qui reçoit la valeur, le sémaphore a besoin du listener qui reçoit le code d'erreur
            sesameTouch.setmListenerSTInformationFinish(new SesameInformationListener(this, holder, semaphore));

            // The listener is set above, before STInformation starts, so the result lands in this
            // holder and semaphore.
            try
            {
                // Appelle STInformation, le code d'erreur est ensuite transmis au sémaphore via le listener
                final sesameTouch sesameTouchInstance = sesameTouch.getInstance(this.context);
                final BasicStatus basicStatus = BasicStatus.fromCode(sesameTouchInstance.STInformation());
                if (BasicStatus.ST_OK.equals(basicStatus))
                {
                    // Attend la fin du STInformation
                    semaphore.release();
                }
                else
                {
                    me.appendText(String.valueOf(basicStatus));
                    me.fail();
                    // This exception is not an InterruptedException, so it leaves the method
                    // directly. The cache and its timestamp stay as they were, and the next call
                    // queries again.
                    throw new SesameTouchException(ResultStatus.fromBasic(basicStatus), Command.ST_INFORMATION);
                }
            }
            catch (final InterruptedException e)
            {
                // Le thread a été interrompu
            }

            // Checked after the try because the interruption is caught above without being
            // rethrown. An interrupted query fails the call instead of caching the holder.
            if (semaphore.wasInterrupted())
            {

                me.appendText("interrupted");
                me.fail();
                throw new SesameException("interrupted", Command.ST_INFORMATION);
            }

            // Récupère le statut
            me.appendText(String.valueOf(holder.getStatus()));
            // Any holder reaching this line is cached, even one whose status is not ST_OK. Only a
            // non-OK return code or an interruption skips the cache update.
            cachedInformation = holder;

            // Met a jour le timestamp
            lastInformationTime = System.currentTimeMillis();
        }
        else
        {
            me.appendText("cache");
            me.appendText(String.valueOf(cachedInformation.getStatus()));
        }

        me.succeed();
        return cachedInformation;
    }

    /**
     * Récupère le nom de l'application déchiffré ou le code d'erreur si une erreur survient.
     * @return Le nom de l'application
     */
    private String readAppName()
    {
        try
        {
            return identityStore.getAppName();
        }
        catch (final SafeStorageException e)
        {
            return ResultCode.RC_81_DECRYPTION_FAILURE.getCode();
        }
    }

    /**
     * Récupère l'ID aléatoire déchiffré ou le code d'erreur si une erreur survient.
     * @return L'ID aléatoire
     */
    private String readRandomId()
    {
        try
        {
            return getRandomIdentifier();
        }
        catch (final ProfileException e)
        {
            return ResultCode.RC_81_DECRYPTION_FAILURE.getCode();
        }
    }

    /**************************
     *  INTERFACE PUBLIC
     *************************/
    /**
     * Signale si le matériel nécessaire au type d'authentification est présent : un adaptateur Bluetooth ou un
     * SesameTouch appairé.
     * @param authType Le type d'authentification
     * @return true s'il y a du matériel pour le type d'authentification, false sinon
     */
    public boolean checkHardware(final AuthType authType)
    {
        boolean hardware;
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.CHECK_HARDWARE);
        me.appendText(authType.toString());

        switch (authType)
        {
            case BLUETOOTH:

                // Test du support du bluetooth
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Only the presence of an adapter counts here. It may be switched off, unlike in
                // checkAvailability.
                hardware = adapter != null;
                break;

            case SESAME_TOUCH:

                // Test du SesameTouch
                hardware = true;
                try
                {
                    // The answer may come from the cache of the last 5 seconds.
                    getFingerInformation();
                }
                catch (final SesameTouchException e)
                {
                    me.appendText(e.getMessage());
                    // Only ST_NO_DEVICE_BOUND counts as no hardware. Any other device error leaves
                    // the result true.
                    hardware = !ResultStatus.ST_NO_DEVICE_BOUND.equals(e.getErrorType());

                }
                catch (final SesameException e)
                {
                    me.appendText(e.getMessage());
                    // An interruption while querying the SesameTouch reports no hardware.
                    hardware = false;
                }
                break;

            default:
                hardware = false;
                break;
        }

        me.appendBoolean(hardware);
        // The event succeeds whenever the check ran. The answer itself is logged as the boolean
        // above.
        me.succeed();

        return hardware;
    }

    /**
     * Signale si le scénario est opérationnel ou non.
     * @param authType Le type d'authentification
     * @return true si le scénario peut être utilisé, false sinon
     */
    public boolean checkAvailability(final AuthType authType)
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.CHECK_AVAILABILITY);
        me.appendText(authType.toString());

        boolean availability;
        switch (authType)
        {
            case SESAME_TOUCH:

                try
                {
                    final StatusHolder holder = getFingerInformation();
                    // Available only when the status, fresh or cached, is ST_OK. Any exception,
                    // whether a device error or an interruption, gives false.
                    availability = ResultStatus.ST_OK.equals(holder.getStatus());
                }
                catch (final SesameException e)
                {
                    me.appendText(e.getMessage());
                    availability = false;

                }
                break;

            case BLUETOOTH:
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Unlike checkHardware, the adapter must also be enabled.
                availability = adapter != null && adapter.isEnabled();
                break;

            default:
                availability = false;
        }

        me.appendBoolean(availability);
        me.succeed();

        return availability;
    }

    /**
     * Vérifie si la permission est accordée à l'application.
     * @param permission La permission
     * @return true si la permission est accordée, false sinon
     */
    public boolean checkPermission(final String permission)
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.CHECK_PERMISSION);
        me.appendText(permission);

        final boolean result = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

        me.appendBoolean(result);
        me.succeed();

        return result;
    }

    /**
     * Retourne le nombre de doigts enregistré dans le SesameTouch.
     * @return Le nombre de doigts enregistrés
     * @throws SesameException Exception lors de l'accès au SesameTouch
     * @throws SesameTouchException Exception lors de l'utilisation du SesameTouch
     */
    public int getFingerCount() throws SesameException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_FINGER_COUNT);
        final StatusHolder result;
        try
        {
            result = getFingerInformation();
        }
        catch (final SesameTouchException e)
        {
            me.appendText(e.getMessage());
            me.fail();
            throw e;
        }
        catch (final SesameException e)
        {
            me.appendText(e.getMessage());
            me.fail();
            throw e;
        }

        // Integer.MIN_VALUE is returned only when the holder is null, and no exception is thrown
        // in that case. Callers must treat it as no count.
        int count = Integer.MIN_VALUE;
        if (result != null)
        {
            if (ResultStatus.ST_OK.equals(result.getStatus()))
            {
                // The finger count travels in the holder's code. It can be up to 5 seconds old
                // because of the cache in getFingerInformation.
                count = result.getCode();
                me.appendInt(count);
                me.succeed();
            }
            else
            {
                me.appendText(String.valueOf(result.getStatus()));
                me.fail();
                // A non-OK status delivered through the listener is turned into an exception here,
                // although getFingerInformation returned it normally.
                throw new SesameTouchException(result.getStatus(), Command.ST_FINGER_COUNT);
            }
        }
        else
        {
            me.appendText("result is null");
            me.fail();
        }

        return count;
    }

    /**
     * Lance l'enrôlement d'un doigt et signale le résultat avec l'idFinger.
     * @param idFinger Le doigt à enrôler
     * @param callback Un callback pour informer du statut de l'opération du SesameTouch
     * @throws SesameTouchException Exception lors de l'utilisation du SesameTouch
     */
    public void addFinger(final int idFinger, final IFidoBiometryCallback callback) throws SesameTouchException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_ADD_FINGER);
        me.appendInt(idFinger);

        try
        {
            // idFinger 0 maps to finger 1. Every other value, negative ones included, maps to
            // finger 2.
            if (idFinger == 0)
            {
                enrolFinger(1, callback);
            }
            else
            {
                enrolFinger(2, callback);
            }
            me.succeed();
        }
        catch (final SesameTouchException e)
        {
            me.appendText(e.getMessage());
            me.fail();
            
            throw e;
        }
    }

    /**
     * Initialisation de la SeaSession. Stocke la clé publique et le nom de l'application puis migre le profil.
     * @param pk La clé de chiffrement publique
     * @param an Le nom de l'application
     * @return true si l'initialisation s'est bien passée, false sinon
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public boolean initialize(final byte[] pk, final String an) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.INITIALIZE);
        boolean ok = true;
        try
        {
            // Null arguments return false without touching the store and without throwing.
            if (pk == null)
            {
                me.appendText("pk is null");
                me.fail();
                ok = false;
            }
            else if (an == null)
            {
                me.appendText("an is null");
                me.fail();
                ok = false;
            }
            else
            {
                // Test des White & Black
                idsGuard.initBlackWhite(context);
                me.appendText("initBW");
                // Checked right after initBlackWhite and before anything is stored. The
                // ProfileException passes through the outer catch, which logs it and rethrows.
                if (SafeBridge.isUnusable())
                {
                    throw new ProfileException("IDS panic detected", Command.INITIALIZE,
                            ResultCode.RC_81_IDS_PANIC.getCode());
                }

                // Encode la clé publique
                final String encodedPublicKey = AesCrypto.encodeBase64(pk, android.util.Base64.NO_WRAP);
                me.appendText("enc");
                // NO_WRAP above keeps the stored Base64 key on a single line. A null encoding is
                // reported as a null key.
                if (encodedPublicKey == null)
                {
                    me.appendText("pk is null");
                    ok = false;
                }
                else
                {
                    // Stocke la clé publique et le nom de l'application
                    if (!identityStore.setPublicKey(encodedPublicKey))
                    {
                        me.appendText("pk failed");
                        ok = false;
                    }
                    else if (!identityStore.setAppName(an))
                    {
                        me.appendText("an failed");
                        ok = false;
                    }
                }
                // If the public key cannot be stored, the app name is never written. Either
                // failure returns false and skips migration.
                if (!ok)
                {
                    me.fail();
                }
                else
                {
                    // Migration du profil
                    MonitorEvent migrateEvent = KeyDerivation.startEvent("BUS", Command.MIGRATE);
                    try
                    {
                        // Migration runs only after both values are stored. Its ProfileException
                        // is logged on the MIGRATE event and again on the INITIALIZE event by the
                        // outer catch.
                        final ProfileMigrator migrator =
                                new ProfileMigrator(context, identityStore, scriptEngine.computeKey(false), deviceInfo,
                                        codec);
                        migrator.migrate();
                        migrateEvent.succeed();
                    }
                    catch (final ProfileException e)
                    {
                        migrateEvent.appendText(e.getMessage());
                        migrateEvent.fail();
                        throw e;
                    }

                    // Set only after migration succeeds, and beginAvailabilityCheck refuses
                    // requests until then. Nothing here resets it, so a later failed initialize
                    // leaves it true.
                    sdkChecked = true;
                    me.succeed();
                }
            }
        }
        catch (final ProfileException e)
        {
            me.appendText(e.getMessage());
            me.fail();
            throw e;
        }

        return ok;
    }

    /**
     * Récupère la clé publique.
     * @return La clé publique
     */
    public byte[] getPublicKey()
    {
       // Returns the key held by scriptEngine, not the Base64 value that initialize stores.
       return scriptEngine.getKey();
    }

    /**
     * Retourne le nom de l'application.
     * @return Le nom de l'application
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * Retourne la version du SDK.
     * @return La version du SDK
     */
    public String getSdkVersion()
    {
        return sdkVersion;
    }

    /**
     * Lance le TRC Level 1.
     */
    public List<String> getTrcLevel1Report()
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_TRC_LEVEL_1_REPORT);
        final List<String> result = scriptEngine.getDetectionReport();
        if (result != null)
        {
            me.appendInt(result.size());
            me.succeed();
        }
        else
        {
            me.appendText("Report is null");
            me.fail();
        }

        return result;
    }

    /**
     * Retourne le profil de l'application.
     */
    public SEATerminalInformation getTerminalInformation(final int secuLevel)
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_TERMINAL_INFORMATION);
        final SEATerminalInformation profile = new SEATerminalInformation();
        // A level of 0 stands for SecurityLevel.SIMPLE. SIMPLE, and any value without a case
        // below, adds no TRC report.
        final int subSecuLevel = secuLevel == 0 ? SecurityLevel.SIMPLE : secuLevel;

        profile.setAppIdent(deviceInfo.getAppIdent());
        // readAppName and readRandomId put the RC_81_DECRYPTION_FAILURE code in the field instead
        // of throwing, so the profile is still built when the store cannot be read.
        profile.setAppName(readAppName());
        profile.setAppVersion(deviceInfo.getAppVersion());
        profile.setConnection(deviceInfo.getConnectionType());
        profile.setIpAdress(deviceInfo.getIpAddress());
        profile.setLang(DeviceInfoProvider.getLanguage());
        // The random id is null when there is no current identifier or nothing is stored for it.
        profile.setRandomId(readRandomId());
        profile.setOsName("Android");
        final MonitorEvent osEvent = KeyDerivation.startEvent("BUS", Command.GET_OS_VERSION);
        String osVersion = Build.VERSION.RELEASE;
        // A null Build.VERSION.RELEASE becomes an empty string, so the OS version field always
        // gets a value.
        osVersion = osVersion == null ? "" : osVersion;
        osEvent.appendText(osVersion);
        osEvent.succeed();
        profile.setOsVersion(osVersion);
        profile.setSdkVersion(DeviceInfoProvider.getSdkVersion());
        profile.setUdid(deviceInfo.getUdid());
        profile.setVersionWhiteBox("0.0.1");
        profile.setVersionCryptoEngine("1.0.0");

        switch (subSecuLevel)
        {
            case SecurityLevel.WITH_LEVEL_2_ENROL:
                me.appendText("lvl2 enrol");
                // The level 1 report is recomputed on every call and may be null.
                profile.setReportTRCLevel1(getTrcLevel1Report());
                // enrolScriptResult comes from the last finished enrolTrcLevel2 or from the value
                // loaded by setCurrentIdentifier, and it may be null.
                profile.setResultOfEnrollScript(enrolScriptResult);

                break;

            case SecurityLevel.WITH_LEVEL_2_RUN:
                me.appendText("lvl2 run");
                profile.setReportTRCLevel1(getTrcLevel1Report());
                // The run result goes into the same enrol-script field as the enrol case. It is
                // null until a runTrcLevel2 call finishes.
                profile.setResultOfEnrollScript(runScriptResult);

                break;

            case SecurityLevel.WITH_LEVEL_1:
                me.appendText("lvl1");
                profile.setReportTRCLevel1(getTrcLevel1Report());
                break;

            default:
                break;
        }
        me.succeed();

        return profile;
    }

    /**
     * Lance le TRC Level 2 avec le script.
     * @param script Le script
     * @return Le résultat du TRC level 2
     */
    public ScriptResultBuilder runTrcLevel2(final String script, final String sessionToken)
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.RUN_TRC_LEVEL_2);
        final ScriptResultBuilder result = scriptEngine.runScript(script, sessionToken);

        if (result.isFinished())
        {
            // Only a finished run is kept. An unfinished run leaves the previous result, which
            // getTerminalInformation then reports.
            runScriptResult = result.buildResultJson();
            me.appendText(runScriptResult);
            me.succeed();
        }
        else
        {
            me.fail();
        }

        return result;
    }

    /**
     * Lance l'enrôlement du TRC Level 2 avec le script.
     * @param script Le script
     * @return Le résultat du TRC level 2
     * @throws ProfileException Si le profil est illisible, si une information est manquante ou si une erreur survient
     */
    public ScriptResultBuilder enrolTrcLevel2(final String script) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ENROL_TRC_LEVEL_2);
        // Runs the script without a session token, unlike runTrcLevel2.
        final ScriptResultBuilder result = scriptEngine.runPlainScript(script);

        if (result.isFinished())
        {
            enrolScriptResult = result.buildResultJson();
            me.appendText(enrolScriptResult);
            // Saved under the current identifier so that setCurrentIdentifier can load it again.
            identityStore.setTrcLevel2(getCurrentIdentifier(), enrolScriptResult);
            me.succeed();
        }
        else
        {
            me.fail();
        }

        return result;
    }

    /**
     * Lance l'enregistrement FIDO du doigt.
     * @param appId L'appId FIDO
     * @param challenge Le challenge FIDO
     * @param callback Le callback utilisé pour notifier l'appelant de l'avancement de la procédure
     * @throws SesameTouchException Impossible d'utiliser le SesameTouch
     */
    public void registerFido(final String appId, final String challenge, final IFidoCallback callback)
            throws SesameTouchException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_REGISTER);
        // Null arguments only fail the event. The method returns normally and callback is never
        // called, so callers get no other signal.
        if (appId == null)
        {
            me.appendText("AppId is null");
            me.fail();
        }
        else if (challenge == null)
        {
            me.appendText("Challenge is null");
            me.fail();
        }
        else if (callback == null)
        {
            me.appendText("Callback is null");
            me.fail();
        }
        else
        {
            me.appendText(appId);
            me.appendText(challenge);

            // Démarre l'enregistrement
            final sesameTouch instance = sesameTouch.getInstance(this.context);
            // The listener is set before STFidoRegister starts so that the result reaches
            // callback.
            FidoSesameActivity.setmListenerSTRegisterFinish(new SesameRegisterListener(this, callback));
            // Here appId comes before challenge, the reverse of the order STFidoAuthent takes.
            final BasicStatus status = BasicStatus.fromCode(instance.STFidoRegister(30, appId, challenge));
            me.appendText(String.valueOf(status));
            if (!BasicStatus.ST_OK.equals(status))
            {
                me.fail();
                throw new SesameTouchException(ResultStatus.fromBasic(status), Command.ST_REGISTER);
            }
            // ST_OK only means the registration was started. The outcome comes through the
            // listener.
            me.succeed();
        }
    }

    /**
     * Lance l'authentification FIDO du doigt.
     * @param appId L'appId FIDO
     * @param challenge Le challenge FIDO
     * @param keyHandle La keyHandle FIDO
     * @param callback Le callback utilisé pour notifier l'appelant de l'avancement de la procédure
     * @throws SesameTouchException Exception lors de l'utilisation du SesameTouch
     */
    public void authenticateFido(final String appId, final String challenge, final String keyHandle,
            final IFidoCallback callback) throws SesameTouchException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.ST_AUTHENTICATE);
        // Null arguments only fail the event. The method returns normally and callback is never
        // called.
        if (appId == null)
        {
            me.appendText("AppId is null");
            me.fail();
        }
        else if (challenge == null)
        {
            me.appendText("Challenge is null");
            me.fail();
        }
        else if (keyHandle == null)
        {
            me.appendText("KeyHandle is null");
            me.fail();
        }
        else if (callback == null)
        {
            me.appendText("Callback is null");
            me.fail();
        }
        else
        {
            me.appendText(appId);
            me.appendText(challenge);
            me.appendText(keyHandle);

            // Démarre l'identification
            final sesameTouch instance = sesameTouch.getInstance(this.context);
            FidoSesameActivity.setmListenerSTAuthentFinish(new SesameAuthentFinishListener(this, callback));
            // Here challenge comes before appId, unlike STFidoRegister, and keyHandle is last.
            final BasicStatus status = BasicStatus.fromCode(instance.STFidoAuthent(30, challenge, appId, keyHandle));
            me.appendText(String.valueOf(status));
            if (!BasicStatus.ST_OK.equals(status))
            {
                me.fail();
                throw new SesameTouchException(ResultStatus.fromBasic(status), Command.ST_AUTHENTICATE);
            }
            me.succeed();
        }
    }

    /**
     * Retourne le status du profil.
     * @return Le status du profil
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public RegistrationState getCurrentStatus() throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_CURRENT_STATUS);
        // The result is UNKNOWN when there is no identifier, when the stored value is null, or
        // when the stored value is not a RegistrationState name. valueOf throws
        // IllegalArgumentException for unknown names.
        RegistrationState status = RegistrationState.UNKNOWN;
        final String identifier = getCurrentIdentifier();
        if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();

        }
        else
        {
            me.appendText(identifier);

            try
            {
                final String storedStatus = identityStore.getEnrollmentStatus(identifier);
                me.appendText(storedStatus);
                if (storedStatus != null)
                {
                    status = RegistrationState.valueOf(storedStatus);
                }
                else
                {
                    status = RegistrationState.UNKNOWN;
                }
            }
            catch (final IllegalArgumentException e)
            {
                status = RegistrationState.UNKNOWN;
            }
            catch (final SafeStorageException e)
            {
                me.appendText(e.getMessage());
                me.fail();
                throw new ProfileException(e.getMessage(), Command.GET_CURRENT_STATUS,
                        ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
            }
            me.appendText(status.toString());
            me.succeed();
        }

        return status;
    }

    /**
     * Retourne le statut de l'empreinte.
     * @return Le statut de l'empreinte, null si l'identifiant est inexistant
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public RegistrationState getFingerprintStatus() throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_FINGERPRINT_STATUS);
        // Null only when there is no current identifier. A missing or unrecognised stored value
        // gives NOT_REGISTERED.
        RegistrationState status = null;
        final String identifier = getCurrentIdentifier();
        if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
        }
        else
        {
            me.appendText(identifier);

            try
            {
                final String storedStatus = identityStore.getFingerprintStatus(identifier);
                if (storedStatus != null)
                {
                    status = RegistrationState.valueOf(storedStatus);
                }
                else
                {
                    status = RegistrationState.NOT_REGISTERED;
                }
            }
            catch (final IllegalArgumentException e)
            {
                status = RegistrationState.NOT_REGISTERED;
            }
            catch (final SafeStorageException e)
            {
                me.appendText(e.getMessage());
                me.fail();
                throw new ProfileException(e.getMessage(), Command.GET_FINGERPRINT_STATUS,
                        ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
            }
            me.appendText(status.name());
            me.succeed();
        }

        return status;
    }

    /**
     * Retourne le statut de l'enregistrement FIDO.
     * @return Le statut de l'enregistrement FIDO
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public RegistrationState getFidoStatus() throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_FIDO_STATUS);
        // Null only when there is no current identifier. A missing or unrecognised stored value
        // gives NOT_REGISTERED.
        RegistrationState status = null;
        final String identifier = getCurrentIdentifier();
        if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
        }
        else
        {
            me.appendText(identifier);

            try
            {
                final String storedStatus = identityStore.getFidoStatus(identifier);
                if (storedStatus != null)
                {
                    status = RegistrationState.valueOf(storedStatus);
                }
                else
                {
                    status = RegistrationState.NOT_REGISTERED;
                }
            }
            catch (final IllegalArgumentException e)
            {
                status = RegistrationState.NOT_REGISTERED;
            }
            catch (final SafeStorageException e)
            {
                me.appendText(e.getMessage());
                me.fail();
                throw new ProfileException(e.getMessage(), Command.GET_FIDO_STATUS,
                        ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
            }
            me.appendText(status.name());
            me.succeed();
        }

        return status;
    }

    /**
     * Met a jour le status de l'enregistrement.
     * @param status Le statut
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public boolean setEnrollmentStatus(final RegistrationState status) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.SET_ENROLLMENT_STATUS);
        // The identifier is read before status is checked, so a store failure throws even when
        // status is null. A null status or identifier returns false without throwing.
        final String identifier = getCurrentIdentifier();
        boolean ok = false;
        if (status == null)
        {
            me.appendText("Status is null");
            me.fail();
        }
        else if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
        }
        else
        {
            me.appendText(identifier);
            me.appendText(status.name());

            final String version = DeviceInfoProvider.getSdkVersion();

            // The current SDK version is stored together with the status.
            ok = identityStore.setEnrollmentStatus(identifier, status.name(), version, null);
            me.appendBoolean(ok);
            if (ok)
            {
                me.succeed();
            }
            else
            {
                me.fail();
            }
        }
        return ok;
    }

    /**
     * Modifie le statut de l'empreinte.
     * @param status Le statut
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public boolean setFingerprintStatus(final RegistrationState status) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.SET_FINGERPRINT_STATUS);
        // The identifier is read before status is checked, so a store failure throws even when
        // status is null. A null status or identifier returns false without throwing.
        final String identifier = getCurrentIdentifier();
        boolean ok = false;
        if (status == null)
        {
            me.appendText("Status is null");
            me.fail();
        }
        else if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
        }
        else
        {
            me.appendText(identifier);
            me.appendText(status.name());

            final String version = DeviceInfoProvider.getSdkVersion();
            ok = identityStore.setFingerprintStatus(identifier, status.name(), version, null);
            me.appendBoolean(ok);
            if (ok)
            {
                me.succeed();
            }
            else
            {
                me.fail();
            }
        }
        return ok;
    }

    /**
     * Met a jour le statut de l'enregistrement FIDO.
     * @param status Le statut
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public boolean setFidoStatus(final RegistrationState status) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.SET_FIDO_STATUS);
        // The identifier is read before status is checked, so a store failure throws even when
        // status is null. A null status or identifier returns false without throwing.
        final String identifier = getCurrentIdentifier();
        boolean ok = false;
        if (status == null)
        {
            me.appendText("Status is null");
            me.fail();
        }
        else if (identifier == null)
        {
            me.appendText("Identifier is null");
            me.fail();
        }
        else
        {
            me.appendText(identifier);
            me.appendText(status.name());

            final String version = DeviceInfoProvider.getSdkVersion();

            ok = identityStore.setFidoStatus(identifier, status.name(), version);
            me.appendBoolean(ok);
            if (ok)
            {
                me.succeed();
            }
            else
            {
                me.fail();
            }
        }
        return ok;
    }

    /**
     * Retourne l'identifiant de l'utilisateur.
     * @return L'identifiant de l'utilisateur
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public String getCurrentIdentifier() throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.GET_CURRENT_IDENTIFIER);
        try
        {
            // May return null, and every caller in this class treats that as no current user.
            final String identifier = identityStore.getCurrentIdentifier();
            me.appendText(identifier);
            me.succeed();

            return identifier;
        }
        catch (final SafeStorageException e)
        {
            me.appendText(e.getMessage());
            me.fail();

            throw new ProfileException(e.getMessage(), Command.GET_CURRENT_IDENTIFIER,
                    ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
        }
    }

    /**
     * Définit l'identifiant de l'utilisateur et charge le résultat du TRC Level 2 enregistré pour celui-ci.
     * @param identifier L'identifiant de l'utilisateur
     * @return true si l'identifiant a pu être stocké, false sinon
     * @throws ProfileException Exception lors de l'accès au profil
     */
    public boolean setCurrentIdentifier(final String identifier) throws ProfileException
    {
        final MonitorEvent me = KeyDerivation.startEvent("BUS", Command.SET_CURRENT_IDENTIFIER);
        me.appendText(identifier);
        try
        {
            // Store failures while saving the identifier are reported as RC_81_ENCRYPTION_FAILURE.
            // Failures while reading the TRC result below are reported as
            // RC_81_DECRYPTION_FAILURE.
            final boolean ok = identityStore.setCurrentIdentifier(identifier);

            if (ok)
            {
                // enrolScriptResult is replaced even by a null stored value, so the level 2 enrol
                // report follows the new identifier. If this read fails, the identifier has
                // already been stored.
                try
                {
                    // Récupère le résultat du TRC Level 2 enregistré
                    enrolScriptResult = identityStore.getTrcLevel2(identifier);
                    me.succeed();
                }
                catch (final SafeStorageException e)
                {
                    me.appendText(e.getMessage());
                    me.fail();
                    throw new ProfileException(e.getMessage(), Command.SET_CURRENT_IDENTIFIER,
                            ResultCode.RC_81_DECRYPTION_FAILURE.getCode());
                }
            }
            else
            {
                me.fail();
            }
            return ok;
        }
        catch (final SafeStorageException e)
        {
            me.appendText(e.getMessage());
            me.fail();

            throw new ProfileException(e.getMessage(), Command.SET_CURRENT_IDENTIFIER,
                    ResultCode.RC_81_ENCRYPTION_FAILURE.getCode());
        }
    }

    /**
     * Signale la fin d'une requête. Libère le verrou si l'ID est celui de la requête courante.
     * @param id L'ID d'une requête
     */
    public void endRequest(final UUID id)
    {
        if (currentRequestId != null && currentRequestId.equals(id))
        {
            // ReentrantLock.unlock throws IllegalMonitorStateException on a thread that does not
            // hold the lock, so endRequest must run on the thread that called beginRequest. An id
            // from any other request does nothing.
            methodLock.unlock();
        }
    }

    /**
     * Signale le début d'une requête et prend le verrou des méthodes.
     * @param method La méthode utilisée lors de la requête
     *
     * <p>
     * @return l'identificateur de la request
     * @throws HighLevelCodeException Verrou sur une autre methode
     *
     */
    public UUID beginRequest(final Command method) throws HighLevelCodeException
    {
        // The same thread is refused as well. ReentrantLock would otherwise grant it a second
        // hold, and a single endRequest would then leave the lock held. tryLock never waits, so a
        // busy facade fails at once, and the exception names the command already running.
        if (methodLock.isHeldByCurrentThread() || !methodLock.tryLock())
        {
            throw new HighLevelCodeException("A method is already used", currentMethod,
                    CodeErrorHighLevel.ERROR_METHOD_USED);
        }
        currentMethod = method;
        currentRequestId = UUID.randomUUID();
        return currentRequestId;

    }

    /**
     * Signale le début d'une requete de disponibilité.
     * @param method La méthode utilisée lors de la requête
     *
     * <p>
     * @return l'identificateur de la request
     * @throws ProfileException Exception lors de l'accès au profil
     * @throws SeaException si le SDK n'a pas été initialisé
     * @throws HighLevelCodeException Verrou sur une autre methode
     *
     */
    public UUID beginAvailabilityCheck(final Command method) throws SeaException, ProfileException,
            HighLevelCodeException
    {
        currentRequestId = beginRequest(method);
        // sdkChecked becomes true only at the end of a successful initialize, after migration.
        if (!sdkChecked)
        {
            // The lock taken just above is released before each throw. Otherwise a failed check
            // would block every later request.
            endRequest(currentRequestId);
            throw new SeaException("checkSDK is required");
        }
        if (SafeBridge.isUnusable())
        {
            endRequest(currentRequestId);
            throw new ProfileException("IDS panic detected", Command.CHECK_AVAILABILITY,
                    ResultCode.RC_81_IDS_PANIC.getCode());
        }
        return currentRequestId;
    }

 
}
