/*
 * Declares the server's POST endpoints for Retrofit; BaseNetworkClient turns this interface into
 * an implementation with retrofit.create and exposes it through getApi. Each method serializes its
 * request object to JSON through the Gson converter, with HTML escaping off, and posts it to a
 * path resolved against the base URL. Each returns an unexecuted Call, which goes through the
 * pinned OkHttp client only when the caller invokes execute or enqueue. The JSON shape of each
 * endpoint lives in its request and response container classes, not here.
 */
package com.alremex.bfi.wta.protocol.network;

import com.alremex.bfi.wta.protocol.request.OOB.containers.AuthenticationActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.ChangePinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.CheckVersionAction;
import com.alremex.bfi.wta.protocol.request.OOB.containers.FinalizeAuthenticationRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.FinalizeChangePinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetAuthentKeyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetChallengeKeyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetContextListActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetDynamicKeyboardActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetProfilListAction;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetProfileNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetSSENameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetTerminalNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.GetTransactionListActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitAuthenticationActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitChangePinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitEnrollementActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.InitRegisterAFActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.NotifyActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RefusalActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RegisterAFActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.RegisterPinActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.SendDataActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.SetProfileNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.SetTerminalNameActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.TestAuthenticationRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.UninstallSecretsActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.UnregisterAFActionRequest;
import com.alremex.bfi.wta.protocol.request.OOB.containers.UserDataActionRequest;
import com.alremex.bfi.wta.protocol.response.OOB.Objects.VerifyMultiProfilesSendDataResponseObject;
import com.alremex.bfi.wta.protocol.response.OOB.containers.AuthenticationActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.ChangePinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.CheckVersionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.FinalizeAuthenticationActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.FinalizeChangePinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetChallengeKeyActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetContextListActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetDynamicKeyboardActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetProfilListResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetProfileNameActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetSSENameActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetTerminalNameActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.GetTransactionListActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitAuthenticationActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitChangePinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitEnrollmentActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.InitRegisterAFActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.NotifyActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.RefusalActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.RegisterAFActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.RegisterPinActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.SendDataActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.SetProfileNameActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.SetTerminalNameActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.TestAuthenticationResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.UninstallSecretsActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.UnregisterAFActionResponse;
import com.alremex.bfi.wta.protocol.response.OOB.containers.UserDataActionResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TaApi {

    /**
     * The path literal alone decides the endpoint the server sees, so renaming a method or type is
     * harmless but editing a string is not. This request type has no Request suffix, unlike most
     * others.
     */
    @POST("checkVersionAction")
    Call<CheckVersionResponse> checkVersionAction(@Body CheckVersionAction request);

    /**
     * A response that Gson cannot parse into GetContextListActionResponse fails when the Call
     * runs, not when this method is called.
     */
    @POST("getContextListAction")
    Call<GetContextListActionResponse> getContextListAction(@Body GetContextListActionRequest request);

    /**
     * The path spells enrolment with one l, the request class spells Enrollement and the response
     * class spells Enrollment; only the path reaches the server.
     */
    @POST("initEnrolmentAction")
    Call<InitEnrollmentActionResponse> initEnrolmentAction(@Body InitEnrollementActionRequest request);

    /**
     * Posts to its own path, separate from initAuthenticationAction, testAuthenticationAction and
     * finalizeAuthenticationAction; nothing in this interface orders these calls.
     */
    @POST("authenticationAction")
    Call<AuthenticationActionResponse> authenticationAction(@Body AuthenticationActionRequest request);

    /**
     * Request and response pair by name, as for most methods here: a Request type in, a matching
     * Response type out.
     */
    @POST("getSSENameAction")
    Call<GetSSENameActionResponse> getSSENameAction(@Body GetSSENameActionRequest request);

    @POST("initAuthenticationAction")
    Call<InitAuthenticationActionResponse> initAuthenticationAction(@Body InitAuthenticationActionRequest request);

    /**
     * The Java method name is spelled testAutenticationAction while the path keeps the full word,
     * so callers must use the method name exactly as written here.
     */
    @POST("testAuthenticationAction")
    Call<TestAuthenticationResponse> testAutenticationAction(@Body TestAuthenticationRequest request);

    @POST("getChallengeKeyAction")
    Call<GetChallengeKeyActionResponse> getChallengeKeyAction(@Body GetChallengeKeyActionRequest request);

    /**
     * The request type is FinalizeAuthenticationRequest, without the Action part that the response
     * type keeps.
     */
    @POST("finalizeAuthenticationAction")
    Call<FinalizeAuthenticationActionResponse> finalizeAuthenticationAction(@Body FinalizeAuthenticationRequest request);

    @POST("getTransactionListAction")
    Call<GetTransactionListActionResponse> getTransactionListAction(@Body GetTransactionListActionRequest request);

    /**
     * registerAFAction, unregisterAFAction and initRegisterAFAction each post to a separate path
     * with their own request and response pair.
     */
    @POST("registerAFAction")
    Call<RegisterAFActionResponse> registerAFAction(@Body RegisterAFActionRequest request);

    @POST("unregisterAFAction")
    Call<UnregisterAFActionResponse> unregisterAFAction(@Body UnregisterAFActionRequest request);

    @POST("initRegisterAFAction")
    Call<InitRegisterAFActionResponse> initRegisterAFAction(@Body InitRegisterAFActionRequest request);

    /**
     * A separate endpoint from initChangePinAction and finalizeChangePinAction further down; each
     * of the three has its own containers.
     */
    @POST("changePinAction")
    Call<ChangePinActionResponse> changePinAction(@Body ChangePinActionRequest request);

    /**
     * The only endpoint whose Call yields a raw okhttp ResponseBody. The Gson converter is
     * bypassed and the body reaches the caller undecoded, so the caller parses its content itself.
     */
    @POST("getAuthentKeyAction")
    Call<ResponseBody> getAuthentKeyAction(@Body GetAuthentKeyActionRequest request);

    /**
     * Like the others, it returns a typed response; an HTTP error status leaves the parsed body
     * null and puts the payload in the error body instead.
     */
    @POST("uninstallSecretsAction")
    Call<UninstallSecretsActionResponse> uninstallSecretsAction(@Body UninstallSecretsActionRequest request);

    /**
     * The get and set terminal name endpoints use distinct request and response types, although
     * both deal with the terminal name.
     */
    @POST("getTerminalNameAction")
    Call<GetTerminalNameActionResponse> getTerminalNameAction(@Body GetTerminalNameActionRequest request);

    @POST("setTerminalNameAction")
    Call<SetTerminalNameActionResponse> setTerminalNameAction(@Body SetTerminalNameActionRequest request);

    /**
     * The method is named getProfileListAction but posts to getProfilListAction, and its request
     * type GetProfilListAction has no Request suffix.
     */
    @POST("getProfilListAction")
    Call<GetProfilListResponse> getProfileListAction(@Body GetProfilListAction request);

    /**
     * Paired with setProfileNameAction below by name only; each posts its own container type.
     */
    @POST("getProfileNameAction")
    Call<GetProfileNameActionResponse> getProfileNameAction(@Body GetProfileNameActionRequest request);

    @POST("setProfileNameAction")
    Call<SetProfileNameActionResponse> setProfileNameAction(@Body SetProfileNameActionRequest request);

    /**
     * userDataAction and refusalAction follow the same one-request, one-response pattern as the
     * rest.
     */
    @POST("userDataAction")
    Call<UserDataActionResponse> userDataAction(@Body UserDataActionRequest request);

    @POST("refusalAction")
    Call<RefusalActionResponse> refusalAction(@Body RefusalActionRequest request);

    /**
     * finalizeChangePinAction and initChangePinAction are declared in this order, but the
     * interface imposes no call order.
     */
    @POST("finalizeChangePinAction")
    Call<FinalizeChangePinActionResponse> finalizeChangePinAction(@Body FinalizeChangePinActionRequest request);

    @POST("initChangePinAction")
    Call<InitChangePinActionResponse> initChangePinAction(@Body InitChangePinActionRequest request);

    /**
     * The response type carries its payload type as a generic argument. Retrofit hands the full
     * parameterized type to Gson, so the nested data is parsed as
     * VerifyMultiProfilesSendDataResponseObject. Another payload type on sendDataAction would need
     * its own method with a different type argument.
     */
    @POST("sendDataAction")
    Call<SendDataActionResponse<VerifyMultiProfilesSendDataResponseObject>> sendDataActionVerifyMultiProfiles(@Body SendDataActionRequest request);

    @POST("notifyAction")
    Call<NotifyActionResponse> notifyAction(@Body NotifyActionRequest request);

    /**
     * registerPinAction posts to its own path, separate from the change-PIN endpoints.
     */
    @POST("registerPinAction")
    Call<RegisterPinActionResponse> registerPinAction(@Body RegisterPinActionRequest request);

    /**
     * The method name drops the Action suffix that the path keeps.
     */
    @POST("getDynamicKeyboardAction")
    Call<GetDynamicKeyboardActionResponse> getDynamicKeyboard(@Body GetDynamicKeyboardActionRequest request);
}
