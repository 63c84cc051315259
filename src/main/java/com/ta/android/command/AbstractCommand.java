package com.ta.android.command;

import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.network.NetworkClient;

public abstract class AbstractCommand extends Command {

    public AbstractCommand(SesameAuthFacade taService,
            NetworkClient headerManager) {
        super(taService, headerManager);
    }

}
