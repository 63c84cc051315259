package com.ta.android.command;

import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

public abstract class AbstractCommand extends Command {

    protected SesameAuthFacade sesameAuthFacade;
    protected NetworkClient networkClient;

    public AbstractCommand(SesameAuthFacade taService,
            NetworkClient headerManager) {
        super(taService, headerManager);
        sesameAuthFacade = taService;
        networkClient = headerManager;
    }

    protected static String resolveReturnCode(final String code) {
        return zeroPad(code);
    }

    public abstract String getSource();

}
