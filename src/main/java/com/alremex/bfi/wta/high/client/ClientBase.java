/*
 * Holds what client subclasses share: the context and two authentication facades passed in, plus
 * an error-code getter and a terminal-info wrapper built from the SEA facade. The configuration
 * data and network client start null and are assigned only through their setters, so subclass code
 * that uses them must run after both setters are called.
 */
package com.alremex.bfi.wta.high.client;

import android.content.Context;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorGetter;
import com.alremex.bfi.wta.protocol.common.ConfReader;
import com.alremex.bfi.wta.protocol.common.ConfigurationData;
import com.alremex.bfi.wta.protocol.common.TermInfosWrapper;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.ta.android.fido.SesameAuthFacade;

/**
 * ClientBase
 * <p>
 * This class is the parent for other clients classes.
 * <p>
 * CodeErrorGetter, TermInfosWrapper and ConfReader are instancied in the constructor.
 * <p>
 * ConfigurationData and the TaNetworkClient are set later through their setters.
 */
public class ClientBase {
    protected Context context;
    /**
     * Unlike the other fields this one is public, so code outside the class hierarchy can reach
     * the SEA facade directly.
     */
    public SeaAuthFacade seaService;
    protected SesameAuthFacade businessService;
    protected CodeErrorGetter codeErrorGetter;
    protected ConfigurationData configurationData;
    protected TaNetworkClient networkService;
    protected TermInfosWrapper termInfos;

    public ClientBase(SeaAuthFacade seaService, Context context, SesameAuthFacade business) {
        this.context = context;
        this.seaService = seaService;
        businessService = business;
        codeErrorGetter = new CodeErrorGetter();
        new ConfReader(context, seaService);
        termInfos = new TermInfosWrapper(seaService);
    }

    /**
     * Returns null until setConfigurationData is called; getNetworkService behaves the same way
     * for its field.
     */
    public final ConfigurationData getConfigurationData() {
        return configurationData;
    }

    public final TaNetworkClient getNetworkService() {
        return networkService;
    }

    /**
     * Declared final, like the other accessors, so subclasses cannot override how these values are
     * stored or read.
     */
    public final void setConfigurationData(ConfigurationData configurationData) {
        this.configurationData = configurationData;
    }

    public final void setNetworkService(TaNetworkClient networkService) {
        this.networkService = networkService;
    }
}
