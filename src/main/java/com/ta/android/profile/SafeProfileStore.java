package com.ta.android.profile;

import android.content.Context;

import com.alremex.safe.init.SafeBridge;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;
import com.ta.android.error2.SafeStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specialized object for managing secure information about user profile
 */

public final class SafeProfileStore extends SecureStorage {

    /**
     * Default constructor
     *
     * @param context SDK context
     * @param bridge  bridge
     */
    public SafeProfileStore(Context context, SafeBridge bridge) {
        // Every instance is bound to the fixed store name "TA_SAFE" in the base class, so all
        // instances read and write the same entries.
        super(context, "TA_SAFE", bridge);
    }

    /**
     * @return the current enrolled user identifier
     */
    public final String getCurrentIdentifier() throws SafeStorageException {
        String identifier = null;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_CURRENT_IDENTIFIER);

        try {
            // Returns null both when no current identifier has been set and when the stored value
            // is not a String.
            identifier = (String) this.get(StorageKey.CURRENT_IDENTIFIER.getValue());
            event.appendText(identifier);
            event.succeed();
        } catch (ClassCastException ex) {
            event.appendText(ex.getMessage());
            event.fail();
        }

        return identifier;
    }

    /**
     * @return PublicKey from profile
     */
    public final String getPublicKey() throws SafeStorageException {
        String pubKey = null;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_PUBLIC_KEY);

        try {
            // Null is returned when no public key has been set or when the stored value is not a
            // String.
            pubKey = (String) this.get(StorageKey.PUBLIC_KEY.getValue());
            event.appendText(pubKey);
            event.succeed();
        } catch (ClassCastException ex) {
            event.appendText(ex.getMessage());
            event.fail();
        }

        return pubKey;
    }

    /**
     * @param identifier the user identifier for the profile to add
     * @param randomId   the random id of the profile
     * @return true if the profile is added, false otherwise
     * @throws SafeStorageException in case of error
     */
    public final boolean createProfile(String identifier, String randomId) throws SafeStorageException {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.CREATE_PROFILE);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();

        } else if (randomId == null) {
            event.appendText("RandomId is null");
            event.fail();

        } else {
            event.appendText(identifier);
            event.appendText(randomId);

            List<String> profileList = getProfileList();
            // Each profile lives under its own key, the PROFILE prefix followed by the identifier,
            // holding a map from ProfileField values to strings.
            String profileKey = StorageKey.PROFILE.getValue() + identifier;

            // A profile is rejected as a duplicate if its identifier is already in the stored list
            // or if a profile map already exists under its key, so the list and the per-profile
            // keys are both treated as proof of existence.
            if (!profileList.contains(identifier) && !contains(profileKey)) {

                Map<String, String> profile = new HashMap<>();
                profile.put(ProfileField.RANDOM_ID.getValue(), randomId);
                profile.put(ProfileField.IDENTIFIER.getValue(), identifier);
                // The list returned by getProfileList is changed in place and then written back
                // whole, so the new identifier reaches storage only through the put below.
                profileList.add(identifier);

                // The updated list is written before the profile map, and the map is written only
                // when that list write returned true; if the map write then throws, the identifier
                // stays in the stored list and the method returns false.
                try {
                    ok = put(StorageKey.PROFILE_LIST.getValue(), profileList);
                } catch (SafeStorageException ex) {
                    event.appendText(ex.getMessage());
                }

                if (ok) {
                    event.appendText("list");

                    try {
                        ok = put(profileKey, profile);
                        event.appendText("profile");
                        event.appendBoolean(ok);
                        event.succeed();

                    } catch (SafeStorageException ex) {
                        ok = false;
                        event.appendText(ex.getMessage());
                        event.fail();
                    }
                } else {
                    event.fail();
                }

            } else {
                event.appendText("Already exists");
                event.fail();
            }
        }

        return ok;
    }

    /**
     * @param identifier the user identifier for the profile to remove
     * @return true if the profile is removed, false otherwise
     * @throws SafeStorageException in case of error
     */
    public final boolean removeProfile(String identifier) throws SafeStorageException {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.REMOVE_PROFILE);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();

        } else {
            event.appendText(identifier);
            List<String> profileList = getProfileList();
            // Removing an identifier that is not in the list leaves it unchanged, but the list is
            // still written back before the profile key is removed.
            profileList.remove(identifier);

            try {
                // The result of writing the list is not used; the returned value reflects only
                // whether the profile key was removed.
                put(StorageKey.PROFILE_LIST.getValue(), profileList);
                String profileKey = StorageKey.PROFILE.getValue() + identifier;
                event.appendText("list");
                ok = remove(profileKey);
                event.appendText("profile");
                event.appendBoolean(ok);
                event.succeed();

            } catch (SafeStorageException ex) {
                event.appendText(ex.getMessage());
                event.fail();
            }

        }

        return ok;
    }

    /**
     * @param identifier the user identifier for the profile to set as current
     * @return true if the current enrolled user is set, false otherwise
     */
    public final boolean setCurrentIdentifier(String identifier) throws SafeStorageException {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_CURRENT_IDENTIFIER);
        event.appendText(identifier);

        if (identifier != null) {
            // Only an identifier already present in the stored profile list can become the current
            // one; unknown identifiers and null both return false without writing.
            List<String> identifiers = listIdentifiers(false);

            if ((identifiers != null) && identifiers.contains(identifier)) {

                try {
                    ok = put(StorageKey.CURRENT_IDENTIFIER.getValue(), identifier);
                    event.succeed();
                } catch (SafeStorageException ex) {
                    event.appendText(ex.getMessage());
                    event.fail();
                }

            } else {
                event.fail();
            }
        } else {
            event.fail();
        }

        return ok;
    }

    /**
     * Resets the current identifier
     *
     * @return true current identifier has been reset, false otherwise
     */
    public final boolean resetCurrentIdentifier() {
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.RESET_CURRENT_IDENTIFIER);
        // The result of remove is ignored, so this method always reports success, even when no
        // current identifier was stored.
        remove(StorageKey.CURRENT_IDENTIFIER.getValue());
        event.succeed();
        return true;
    }

    /**
     * @return the list of identifiers in storage
     */
    public final List<String> getIdentifiers() throws SafeStorageException {
        return listIdentifiers(false);
    }

    /**
     * @return the list of couples identifiers and randomIds in storage
     */
    public final List<String> getIdentifiersWithRandomIds() throws SafeStorageException {
        return listIdentifiers(true);
    }

    /**
     * @param identifier the user identifier associated with the RandomId requested
     * @return randomId associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getRandomId(String identifier) throws SafeStorageException {
        return getProfileValue(identifier, ProfileField.RANDOM_ID);
    }

    /**
     * @param identifier the user identifier associated with the TrC2 requested
     * @return TrC2 associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getTrcLevel2(String identifier) throws SafeStorageException {
        return getProfileValue(identifier, ProfileField.TRC_LEVEL_2);
    }

    /**
     * @param identifier the user identifier associated with the challengeKey requested
     * @return challengeKey associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getChallengeKey(String identifier) throws SafeStorageException {
        return getProfileValue(identifier, ProfileField.CHALLENGE_KEY);
    }

    /**
     * @param identifier the user identifier associated with the authentKey requested
     * @return authentKey associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getAuthentKey(String identifier) throws SafeStorageException {
        return getProfileValue(identifier, ProfileField.AUTHENT_KEY);
    }


    /**
     * @param identifier     the user identifier associated with the FIDO authenticator
     * @param fidoStatus     the FIDO status
     * @param fidoAaid       the FIDO AAID
     * @return true if the fido status is succesfully updated, false otherwise
     */
    public final boolean setFidoStatus(String identifier, String fidoStatus, String fidoAaid) {

        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_FIDO_STATUS);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();
        }else if (fidoStatus == null) {
            event.appendText("Status is null");
            event.fail();
        }else if (fidoAaid == null) {
            event.appendText("Version is null");
            event.fail();
        }else {

            event.appendText(identifier);
            event.appendText(fidoStatus);
            event.appendText(fidoAaid);
            // This setter always stamps the current time in milliseconds, unlike the fingerprint
            // and enrollment setters, which accept a caller-supplied timestamp.
            String timeStamp = String.valueOf(System.currentTimeMillis());

            // Stored as "status|aaid|time", for example "ok|a1|1234"; getFidoStatus returns only
            // the text before the first '|', so a status containing '|' reads back truncated.
            String statusValue = fidoStatus + "|" + fidoAaid + "|" + timeStamp;

            ok = setProfileValue(identifier, ProfileField.AF_FIDO_STATUS, statusValue);
            event.appendBoolean(ok);
            event.succeed();

        }
        return ok;

    }


    /**
     * @param identifier       the user identifier associated with this status
     * @param fingerprintStatus    the status to set
     * @param keyStoreVersion  the keystore version to set
     * @param timeStamp        the timestamp to set (null if not required)
     * @return true if the fingerprint status is succesfully updated, false otherwise
     */
    public final boolean setFingerprintStatus(String identifier, String fingerprintStatus, String keyStoreVersion, String timeStamp) {

        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_FINGERPRINT_STATUS);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();
        }else if (fingerprintStatus == null) {
            event.appendText("Status is null");
            event.fail();
        }else if (keyStoreVersion == null) {
            event.appendText("Version is null");
            event.fail();
        }else {

            event.appendText(identifier);
            event.appendText(fingerprintStatus);
            event.appendText(keyStoreVersion);
            String ts;

            // A null timestamp means "now" in milliseconds since the epoch; any other string is
            // stored as given, without being checked.
            if (timeStamp == null) {
                ts = String.valueOf(System.currentTimeMillis());
            } else {
                ts = timeStamp;
            }

            // Stored as "status|version|time", for example "on|2|1234"; getFingerprintStatus
            // returns "on".
            String statusValue = fingerprintStatus + "|" + keyStoreVersion + "|" + ts;

            ok = setProfileValue(identifier, ProfileField.AF_FINGERPRINT_STATUS, statusValue);
            event.appendBoolean(ok);
            event.succeed();

        }
        return ok;

    }

    /**
     * @param identifier       the user identifier associated with this status
     * @param enrollmentStatus the status to set
     * @param keyStoreVersion  the keystore version to set
     * @param timeStamp        the timestamp to set (null if not required)
     * @return true if the enrollement status is succesfully updated, false otherwise
     */
    public final boolean setEnrollmentStatus(String identifier, String enrollmentStatus, String keyStoreVersion, String timeStamp) {

        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_ENROLLMENT_STATUS);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();
        }else if (enrollmentStatus == null) {
            event.appendText("Status is null");
            event.fail();
        }else if (keyStoreVersion == null) {
            event.appendText("Version is null");
            event.fail();
        }else {

            event.appendText(identifier);
            event.appendText(enrollmentStatus);
            event.appendText(keyStoreVersion);
            String ts;

            if (timeStamp == null) {
                ts = String.valueOf(System.currentTimeMillis());
            } else {
                ts = timeStamp;
            }

            // Same three-part layout as the fingerprint status; getEnrollmentStatus returns only
            // the first part.
            String statusValue = enrollmentStatus + "|" + keyStoreVersion + "|" + ts;

            ok = setProfileValue(identifier, ProfileField.ENROLLMENT_STATUS, statusValue);
            event.appendBoolean(ok);
            event.succeed();

        }
        return ok;

    }

    /**
     * @param identifier the user identifier associated with the session key requested
     * @return session key associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getSessionKey(String identifier) throws SafeStorageException {
        return getProfileValue(identifier, ProfileField.SESSION_KEY);
    }

    /**
     * @param identifier     the user identifier associated with the FIDO status requested
     * @return FIDO status associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getFidoStatus(String identifier) throws SafeStorageException {

        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_FIDO_STATUS);
        String fidoStatus = null;

        String statusValue = getProfileValue(identifier, ProfileField.AF_FIDO_STATUS);

        // A missing profile, a missing field and an empty stored value all yield null; the event
        // is still marked as succeeded in each of these cases.
        if ((statusValue != null) && !statusValue.isEmpty()) {
            // split takes a regular expression, so the pipe has to be escaped; an unescaped "|"
            // would split between every character.
            String[] parts = statusValue.split("\\|");
            fidoStatus = parts[0];
        }

        event.appendText(fidoStatus);
        event.succeed();

        return fidoStatus;

    }


    /**
     * @param identifier       the user identifier associated with the fingerprint status requested
     * @return fingerprint status associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getFingerprintStatus(String identifier) throws SafeStorageException {

        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_FINGERPRINT_STATUS);
        String fingerprintStatus = null;

        String statusValue = getProfileValue(identifier, ProfileField.AF_FINGERPRINT_STATUS);

        if ((statusValue != null) && !statusValue.isEmpty()) {
            String[] parts = statusValue.split("\\|");
            fingerprintStatus = parts[0];
        }

        event.appendText(fingerprintStatus);
        event.succeed();

        return fingerprintStatus;

    }

    /**
     * @param identifier       the user identifier associated with the enrollment status requested
     * @return enrollment status associated to the specified user
     * @throws SafeStorageException in case of error
     */
    public final String getEnrollmentStatus(String identifier) throws SafeStorageException {

        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_ENROLLMENT_STATUS);
        String enrollmentStatus = null;

        String statusValue = getProfileValue(identifier, ProfileField.ENROLLMENT_STATUS);

        if ((statusValue != null) && !statusValue.isEmpty()) {
            String[] parts = statusValue.split("\\|");
            enrollmentStatus = parts[0];
        }

        event.appendText(enrollmentStatus);
        event.succeed();

        return enrollmentStatus;

    }

    /**
     * @param pubKey the public key to be set in storage
     */
    public final boolean setPublicKey(String pubKey) {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_PUBLIC_KEY);

        // A null key is rejected without touching storage; to clear the key, the entry has to be
        // removed through the base storage.
        if (pubKey == null) {
            event.appendText("PubKey is null");
            event.fail();
        } else {
            try {
                ok = put(StorageKey.PUBLIC_KEY.getValue(), pubKey);
                event.appendBoolean(ok);
                event.succeed();
            } catch (SafeStorageException ex) {
                event.appendText(ex.getMessage());
                event.fail();
            }

        }

        return ok;
    }

    /**
     * @param appName the app name to be set in storage
     * @return true and update the key in storage, false otherwise
     */
    public final boolean setAppName(String appName) {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.SET_APP_NAME);

        // Null is rejected before any write, so a stored app name can be replaced but not cleared
        // through this method.
        if (appName == null) {
            event.appendText("AppName is null");
            event.fail();
        } else {
            try {
                ok = put(StorageKey.APP_NAME.getValue(), appName);
                event.appendBoolean(ok);
                event.succeed();
            } catch (SafeStorageException ex) {
                event.appendText(ex.getMessage());
                event.fail();
            }

        }

        return ok;
    }

    /**
     * @return the app name stored
     */
    public final String getAppName() throws SafeStorageException {
        String appName = null;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_APP_NAME);

        try {
            // Null is returned when no app name has been stored or when the stored value is not a
            // String.
            appName = (String) this.get(StorageKey.APP_NAME.getValue());
            event.appendText(appName);
            event.succeed();
        } catch (ClassCastException ex) {
            event.appendText(ex.getMessage());
            event.fail();
        }

        return appName;
    }

    /**
     * @param identifier  the userID associated with the new Level2 TrC
     * @param trc2 the trust record to be set in storage
     * @return true if the trust record is handled correctly and stored, false otherwise
     */
    public final boolean setTrcLevel2(String identifier, String trc2) {
        // The record is written only into an existing profile; a null value or a null identifier
        // is rejected and returns false.
        return setProfileValue(identifier, ProfileField.TRC_LEVEL_2, trc2);
    }

    /**
     * @param identifier the userID associated with the new session key
     * @param sessionKey the session key to be set in storage
     * @return true if the session key is stored, false otherwise
     */
    public final boolean setSessionKey(String identifier, String sessionKey) {
        return setProfileValue(identifier, ProfileField.SESSION_KEY, sessionKey);
    }

    /**
     * @param identifier   the userID associated with the new key
     * @param challengeKey the challenge key to be set in storage
     * @return true if the challenge key is stored, false otherwise
     */
    public final boolean setChallengeKey(String identifier, String challengeKey) {
        return setProfileValue(identifier, ProfileField.CHALLENGE_KEY, challengeKey);
    }

    /**
     * @param identifier the userID associated with the new key
     * @param authentKey the authent key to be set in storage
     * @return true if the authent key is stored, false otherwise
     */
    public final boolean setAuthentKey(String identifier, String authentKey) {
        return setProfileValue(identifier, ProfileField.AUTHENT_KEY, authentKey);
    }

    /**
     * Private method to get a profile field
     *
     * @param identifier the userID associated with the profile field
     * @param element    ProfileField that needs to be read
     * @return profile field
     */
    private String getProfileValue(String identifier, ProfileField element) throws SafeStorageException {
        String value = null;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_FROM_PROFILE);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();
        } else if (element == null) {
            event.appendText("Element is null");
            event.fail();

        } else {

            event.appendText(identifier);
            event.appendText(element.getValue());

            try {

                String profileKey = StorageKey.PROFILE.getValue() + identifier;

                // Because of erasure, this cast checks only that the stored object is a Map; a
                // value of another type fails when it is read into a String below, and that
                // failure is caught by the same handler.
                @SuppressWarnings("unchecked")
                Map<String, String> profile = (Map<String, String>) this.get(profileKey);

                // The profile must already have been created through createProfile; no map is
                // created on read.
                if (profile == null) {
                    event.appendText("profile doesn't exist");
                    event.fail();
                    return value;
                }

                // Returns null both when the field was never set and when the profile map lacks
                // that key.
                value = profile.get(element.getValue());
                event.appendBoolean(value != null);
                event.succeed();

            } catch (ClassCastException ex) {
                event.appendText(ex.getMessage());
                event.fail();
            }
        }

        return value;
    }

    /**
     * Private method to set a profile field
     *
     * @param identifier the userID associated with the profile field
     * @param element    ProfileField that needs to be set
     * @param value      the profile field value
     * @return true if OK else false
     */
    private boolean setProfileValue(String identifier, ProfileField element, String value) {
        boolean ok = false;
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.ADD_TO_PROFILE);

        if (identifier == null) {
            event.appendText("Identifier is null");
            event.fail();
        } else if (element == null) {
            event.appendText("Element is null");
            event.fail();
        } else if (value == null) {
            event.appendText("Value is null");
            event.fail();
        } else {
            event.appendText(identifier);
            event.appendText(element.getValue());

            try {

                String profileKey = StorageKey.PROFILE.getValue() + identifier;

                // The outer ClassCastException handler covers a stored value under the profile key
                // that is not a Map.
                @SuppressWarnings("unchecked")
                Map<String, String> profile;

                try {
                    profile = (Map<String, String>) this.get(profileKey);

                    // Fields can only be added to an existing profile, so setters called before
                    // createProfile return false and store nothing.
                    if (profile == null) {
                        event.appendText("profile doesn't exist");
                        event.fail();
                        return ok;
                    }

                    // The whole map is read, changed and written back under the same key, so
                    // concurrent setters on one profile can overwrite each other's fields.
                    profile.put(element.getValue(), value);
                    ok = put(profileKey, profile);
                    event.appendBoolean(ok);
                    event.succeed();

                } catch (SafeStorageException ex) {
                    event.appendText(ex.getMessage());
                    event.fail();
                }

            } catch (ClassCastException ex) {
                event.appendText(ex.getMessage());
                event.fail();
            }
        }

        return ok;
    }

    /**
     * @return the profile list stored
     */
    private List<String> getProfileList() throws SafeStorageException {
        List<String> list = new ArrayList<>();
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_PROFILE_LIST);

        try {

            @SuppressWarnings("unchecked")
            List<String> stored = (List<String>) this.get(StorageKey.PROFILE_LIST.getValue());

            // An absent list is returned as a new empty list, so callers never receive null and
            // the first createProfile starts from empty.
            if (stored != null) {
                list = stored;
            }

            event.appendInt(list.size());
            event.succeed();

        } catch (ClassCastException ex) {
            event.appendText(ex.getMessage());
            event.fail();
        }

        return list;
    }

    /**
     * Private method to get a list of identifiers in the storage
     *
     * @param addRandomId Boolean to include the randomId in the list
     * @return the list of profiles in storage
     */
    private List<String> listIdentifiers(boolean addRandomId) throws SafeStorageException {
        List<String> list = new ArrayList<>();
        MonitorEvent event = KeyDerivation.startEvent("SAF", Command.GET_IDENTIFIER_LIST);
        event.appendBoolean(addRandomId);

        try {

            list = getProfileList();

            if (addRandomId) {
                List<String> finalList = new ArrayList<>();

                // Each entry becomes "identifier:randomId", for example "id1:r1"; if the profile
                // has no random id, string concatenation yields "id1:null".
                for (String identifier : list) {
                    // Each identifier triggers a separate profile read, so the cost grows with the
                    // number of profiles.
                    String randomId = getRandomId(identifier);
                    finalList.add(identifier + ":" + randomId);
                }

                list = finalList;
            }

            event.appendInt(list.size());
            event.succeed();

        } catch (ClassCastException ex) {
            event.appendText(ex.getMessage());
            event.fail();
        }

        return list;
    }

}
