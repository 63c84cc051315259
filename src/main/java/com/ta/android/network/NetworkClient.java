/*
 * Sends three kinds of requests to a remote service and returns typed responses: AF registration
 * setup, AF registration, and authentication setup. Each public request method fills a request
 * object, wraps it in its container and passes it to execute. execute picks the API call by
 * NetworkAction, unwraps the response body and casts it to the expected response class. Both
 * layers open a MonitorEvent through KeyDerivation.startEvent, then mark it succeeded, or failed
 * with a text before throwing NetworkException. setService must be called before any request.
 * requestData is a single interceptor whose headers setRequestData replaces and clearRequestData
 * nulls.
 */
package com.ta.android.network;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.wta.protocol.common.SdkDataRequest;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.bfi.wta.protocol.network.RequestLoggingInterceptor;
import com.alremex.bfi.wta.protocol.network.TaNetworkClient;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitAuthenticationActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitRegisterAFActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.Objects.RegisterAFActionRequestObject;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitAuthenticationActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitRegisterAFActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RegisterAFActionRequest;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitAuthenticationActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.InitRegisterAFActionResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.RegisterAFActionResponseObject;
import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NetworkClient
{

    /**
     * Read by execute through getApi; if it is still null, the resulting NullPointerException is
     * caught there and reported as NULL_RESPONSE.
     */
    private TaNetworkClient service;

    /**
     * Created once per client; getRequestData returns this same instance, so later header changes
     * apply to whatever holds it.
     */
    private RequestLoggingInterceptor requestData;

    public NetworkClient()
    {
        this.requestData = new RequestLoggingInterceptor();
    }

    /**
     * Maps every failure to a NetworkException code: NULL_ACTION, INPUT_CAST, NULL_RESPONSE,
     * OUTPUT_CAST or the IOException message. Its EXEC_REQUEST event is closed before each exit.
     */
    private <T> T execute(final NetworkAction networkCall, final Object inputEntity, final Class<T> outputEntityType)
            throws NetworkException
    {
        // Declared as the common response type so each branch can assign to it; a branch that is
        // not taken leaves it null for the check below.
        CommonServerResponse outputEntity = null;
        final MonitorEvent event = KeyDerivation.startEvent("NET", Command.EXEC_REQUEST);
        // Checked before the switch, because switching on a null enum throws a
        // NullPointerException inside the try, which would be reported as NULL_RESPONSE instead of
        // NULL_ACTION.
        if (networkCall == null)
        {
            event.appendText("call is null");
            event.fail();
            throw new NetworkException("NULL_ACTION");
        }
        try
        {
            // Each branch casts inputEntity to the container for its action, so a mismatched
            // action/container pair ends as INPUT_CAST. The call runs synchronously, and a null
            // body throws on getResponse.
            switch (networkCall)
            {
            case INIT_REGISTER_AF_ACTION:
                outputEntity = this.service.getApi()
                        .initRegisterAFAction((InitRegisterAFActionRequest) inputEntity).execute().body().getResponse();
                break;

            case REGISTER_AF_ACTION:
                outputEntity = this.service.getApi()
                        .registerAFAction((RegisterAFActionRequest) inputEntity).execute().body().getResponse();
                break;

            case INIT_AUTHENTICATION_ACTION:
                outputEntity = this.service.getApi()
                        .initAuthenticationAction((InitAuthenticationActionRequest) inputEntity).execute().body().getResponse();
                break;

            // An action with no case here leaves outputEntity null and so fails below with
            // NULL_RESPONSE.
            default:
                break;
            }
        } catch (ClassCastException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw new NetworkException("INPUT_CAST");

        } catch (NullPointerException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw new NetworkException("NULL_RESPONSE");
        } catch (IOException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw new NetworkException(e.getMessage());
        }

        // Reached without an exception when the body exists but its getResponse returns null.
        if (outputEntity == null)
        {
            event.appendText("Response is null");
            event.fail();
            throw new NetworkException("NULL_RESPONSE");
        }

        try
        {
            // Class.cast checks the runtime type, so a response of another class gives
            // OUTPUT_CAST. Null was already rejected above, so a null value cannot pass the cast
            // unnoticed.
            final T responseObject = outputEntityType.cast(outputEntity);
            event.succeed();
            return responseObject;
        } catch (ClassCastException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw new NetworkException("OUTPUT_CAST");
        }
    }

    /**
     * Opens its own event around the EXEC_REQUEST event of execute, so one failure fails both
     * events. The outer one also records the exception code. The inputs are not null-checked here.
     */
    public final InitRegisterAFActionResponseObject initRegisterAF(final String id, final SEATerminalInformation termInfo, final String type)
            throws NetworkException
    {
        final MonitorEvent event = KeyDerivation.startEvent("NET", Command.INIT_REGISTER_AF_ACTION);
        final InitRegisterAFActionRequestObject requestObject = new InitRegisterAFActionRequestObject();
        requestObject.setSeaId(id);
        requestObject.setSeaTerminalInformation(termInfo);
        requestObject.setType(type);
        final InitRegisterAFActionRequest requestContainer = new InitRegisterAFActionRequest();
        requestContainer.setInitRegisterAFAction(requestObject);
        InitRegisterAFActionResponseObject responseObject;
        try
        {
            responseObject = execute(NetworkAction.INIT_REGISTER_AF_ACTION, requestContainer, InitRegisterAFActionResponseObject.class);
        } catch (NetworkException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw e;
        }
        // execute never returns null, so the return code and label can be read without a check.
        event.appendText(responseObject.getReturnCode());
        event.appendText(responseObject.getReturnLabel());
        event.succeed();
        return responseObject;
    }

    /**
     * Same flow as initRegisterAF, with the caller's clear data list passed through as given.
     */
    public final RegisterAFActionResponseObject registerAF(final String id, final SEATerminalInformation termInfo, final String type, final List<SEAClearData> clearDataList)
            throws NetworkException
    {
        final MonitorEvent event = KeyDerivation.startEvent("NET", Command.REGISTER_AF_ACTION);
        final RegisterAFActionRequestObject requestObject = new RegisterAFActionRequestObject();
        requestObject.setSeaId(id);
        requestObject.setSeaTerminalInformation(termInfo);
        requestObject.setType(type);
        requestObject.setSeaClearDataList(clearDataList);
        final RegisterAFActionRequest requestContainer = new RegisterAFActionRequest();
        requestContainer.setRegisterAFAction(requestObject);
        RegisterAFActionResponseObject responseObject;
        try
        {
            responseObject = execute(NetworkAction.REGISTER_AF_ACTION, requestContainer, RegisterAFActionResponseObject.class);
        } catch (NetworkException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw e;
        }
        event.appendText(responseObject.getReturnCode());
        event.appendText(responseObject.getReturnLabel());
        event.succeed();
        return responseObject;
    }

    /**
     * Sets the headers to null, not to an empty map, so the interceptor sees no header map at all.
     */
    public final void clearRequestData()
    {
        this.requestData.headers = null;
    }

    public final void setService(final TaNetworkClient service)
    {
        this.service = service;
    }

    /**
     * Only SdkDataRequest elements become headers, and a repeated key keeps its last value. A null
     * list leaves the current headers unchanged, while an empty list replaces them with an empty
     * map.
     */
    public final void setRequestData(final List<? extends SdkRequest> data)
    {
        final HashMap<String, String> headers = new HashMap<String, String>();
        if (data != null)
        {
            for (SdkRequest element : data)
            {
                if (element instanceof SdkDataRequest)
                {
                    final SdkDataRequest entry = (SdkDataRequest) element;
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            this.requestData.headers = headers;
        }
    }

    public final RequestLoggingInterceptor getRequestData()
    {
        return requestData;
    }

    /**
     * Rejects each null input with its own event text but the same NULL_INPUT code, before any
     * request is built. The type is fixed to "AF".
     */
    public final InitAuthenticationActionResponseObject initAuthentication(final String id, final SEATerminalInformation termInfo, final String transactionId)
            throws NetworkException
    {
        final MonitorEvent event = KeyDerivation.startEvent("NET", Command.INIT_AUTHENTICATION_ACTION);
        if (id == null)
        {
            event.appendText("Identifier is null");
            event.fail();
            throw new NetworkException("NULL_INPUT");
        }
        if (termInfo == null)
        {
            event.appendText("TermInfo is null");
            event.fail();
            throw new NetworkException("NULL_INPUT");
        }
        if (transactionId == null)
        {
            event.appendText("TransactionId is null");
            event.fail();
            throw new NetworkException("NULL_INPUT");
        }
        final InitAuthenticationActionRequestObject requestObject = new InitAuthenticationActionRequestObject();
        requestObject.setSeaId(id);
        requestObject.setSeaTerminalInformation(termInfo);
        requestObject.setType("AF");
        // The server receives two clear data entries in this order: af=FIDO first, then the
        // caller's transactionId.
        List<SEAClearData> seaClearData = new ArrayList<SEAClearData>();
        seaClearData.add(new SEAClearData("af", "FIDO"));
        seaClearData.add(new SEAClearData("transactionId", transactionId));
        requestObject.setSeaClearDataList(seaClearData);
        final InitAuthenticationActionRequest requestContainer = new InitAuthenticationActionRequest();
        requestContainer.setInitAuthenticationAction(requestObject);
        InitAuthenticationActionResponseObject responseObject;
        try
        {
            responseObject = execute(NetworkAction.INIT_AUTHENTICATION_ACTION, requestContainer, InitAuthenticationActionResponseObject.class);
        } catch (NetworkException e)
        {
            event.appendText(e.getMessage());
            event.fail();
            throw e;
        }
        event.appendText(responseObject.getReturnCode());
        event.appendText(responseObject.getReturnLabel());
        event.succeed();
        return responseObject;
    }

    public final TaNetworkClient getService()
    {
        return this.service;
    }

}
