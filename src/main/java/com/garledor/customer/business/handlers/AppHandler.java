/*
 * Turns calls from the customer app into backend requests and hands each reply to a small listener
 * interface with one success method and onError. Most methods turn their input model into JSON
 * with Gson and then into a flat Map<String, String>; a few keep the JSON text whole. Each builds
 * a CallForServer with a path, the parameters and an anonymous OnServerResultNotifier, and then
 * starts it with a get, post, put, delete or file-post call. The callback parses the reply into a
 * response model and picks the listener method. State is shared through CommonObjects: the context
 * used for dialogs, and the stored sign-in response whose token and user id some paths need, so
 * signing in must come first. Server error text goes through getNormalizeMessage, which also logs
 * the user out when the text reports an expired token.
 */
package com.garledor.customer.business.handlers;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.garledor.customer.R;
import com.garledor.customer.business.models.AddCleaningRequestInput;
import com.garledor.customer.business.models.AddCreditCardInput;
import com.garledor.customer.business.models.AddCreditCardResponse;
import com.garledor.customer.business.models.AddPickInput;
import com.garledor.customer.business.models.AddTipInput;
import com.garledor.customer.business.models.AddUserRatingInput;
import com.garledor.customer.business.models.ChangeCurrentPasswordInput;
import com.garledor.customer.business.models.CleanerListInput;
import com.garledor.customer.business.models.CleanerListResponse;
import com.garledor.customer.business.models.CleaningRequestAllResponse;
import com.garledor.customer.business.models.CleaningRequestIdInput;
import com.garledor.customer.business.models.CleaningRequestResponse;
import com.garledor.customer.business.models.CustomCleaningChargesResponse;
import com.garledor.customer.business.models.DeleteCardInput;
import com.garledor.customer.business.models.DeleteInput;
import com.garledor.customer.business.models.DriverInput;
import com.garledor.customer.business.models.EmailInput;
import com.garledor.customer.business.models.FareCalculationInput;
import com.garledor.customer.business.models.FindDriverResponse;
import com.garledor.customer.business.models.GetUserLocationResponse;
import com.garledor.customer.business.models.GoogleDistanceInput;
import com.garledor.customer.business.models.GoogleDistanceResponse;
import com.garledor.customer.business.models.MostRelevantCleanerResponse;
import com.garledor.customer.business.models.NearbyDriverResponse;
import com.garledor.customer.business.models.PaginationAllInput;
import com.garledor.customer.business.models.ParamFile;
import com.garledor.customer.business.models.PickAllResponse;
import com.garledor.customer.business.models.PickIdInput;
import com.garledor.customer.business.models.PickResponse;
import com.garledor.customer.business.models.ProductAllInput;
import com.garledor.customer.business.models.ProductAllResponse;
import com.garledor.customer.business.models.ProductSearchInput;
import com.garledor.customer.business.models.ProductSearchResponse;
import com.garledor.customer.business.models.SendSmsInput;
import com.garledor.customer.business.models.SignInInput;
import com.garledor.customer.business.models.SignInResponse;
import com.garledor.customer.business.models.SignUpInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.UpdateProfileInput;
import com.garledor.customer.business.models.UserCreditCardsResponse;
import com.garledor.customer.business.models.UserIdInput;
import com.garledor.customer.business.models.VerifyPhoneCodeInput;
import com.garledor.customer.fragments.LoginFragment;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * The status-based callbacks follow one contract. A true error flag passes the raw result string
 * straight to onError. Otherwise the reply is parsed: status true calls the success method, and
 * status false with a non-empty message collection calls onError with the normalized text. Any
 * exception thrown while parsing or dispatching is caught and reported through onError, including
 * one thrown by the listener's own success method. When status is false and the message collection
 * is empty, neither listener method is called. Each call creates its own Gson instances, so calls
 * share no serializer state.
 */
public class AppHandler {

    /**
     * Receives the SignInResponse that signIn, signUp and updateProfile all parse their replies
     * into. onError gets one of three things: the transport result text, the flattened server
     * message, or an exception message.
     */
    public interface SignInListener {
        void onSignIn(SignInResponse signInResponse);

        void onError(String error);
    }

    /**
     * Posts the login form to user/log_in. showProgressDialog runs before the request is built,
     * and its matching hideProgressDialog is the first thing the callback does.
     */
    public static void signIn(final SignInInput signInInput, final SignInListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        // Default Gson leaves out fields that are null, so any unset field of the input is simply
        // absent from the parameter map rather than sent empty.
        String json = new Gson().toJson(signInInput);
        // The anonymous TypeToken subclass keeps the generic type Map<String, String> at runtime;
        // a plain Map.class would lose the value type.
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson reads numbers and booleans into String values as text. An int 3 becomes "3", a
        // double 3.0 becomes "3.0" and true becomes "true". A field holding a nested object or
        // list makes this call throw before any request is made.
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        // The relative path is joined to the server base inside CallForServer. The map is passed
        // as the request parameters and sent by callForServerPost.
        new CallForServer("user/log_in",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        // The dialog is hidden before parsing. It therefore goes away on every
                        // path, including a failed parse, and before either listener method runs.
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SignInResponse signInResponse = new Gson().fromJson(result, SignInResponse.class);
                                // Success is decided only by the status flag in the body, not by
                                // the transport. A reply that arrives without a transport error
                                // can still be a failure.
                                if (signInResponse.getStatus())
                                    responseListener.onSignIn(signInResponse);
                                else if (signInResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(signInResponse.getMessage())));
                            } catch (Exception e) {
                                // Exception.getMessage can return null, so onError may receive
                                // null on this path.
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            // The result on the transport-error path is passed unchanged and never
                            // normalized. The expired-token check in getNormalizeMessage therefore
                            // does not run for these failures.
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Posts the registration form to user/sign_up. It parses the reply as a SignInResponse, so a
     * successful sign-up gives the listener the same shape of data that a login does.
     */
    public static void signUp(final SignUpInput signUpInput, final SignInListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(signUpInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/sign_up",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SignInResponse signInResponse = new Gson().fromJson(result, SignInResponse.class);
                                if (signInResponse.getStatus())
                                    responseListener.onSignIn(signInResponse);
                                else if (signInResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(signInResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Sends the profile edit to user/edit as a file post with the flattened fields plus an
     * optional picture. This method never calls showProgressDialog, yet the callback still calls
     * hideProgressDialog when the reply arrives.
     */
    public static void updateProfile(final UpdateProfileInput updateProfileInput, final File file,
                                     final SignInListener responseListener) {
        String json = new Gson().toJson(updateProfileInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        // The file list is always created. With a null file it stays empty and the edit still goes
        // out with just the map.
        ArrayList<ParamFile> paramFileList = new ArrayList<>();
        // The picture travels under the part name held in KEY_PIC.
        if (file != null)
            paramFileList.add(new ParamFile(KEY_PIC, file));
        new CallForServer("user/edit",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SignInResponse signInResponse = new Gson().fromJson(result, SignInResponse.class);
                                if (signInResponse.getStatus())
                                    responseListener.onSignIn(signInResponse);
                                else if (signInResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(signInResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap, paramFileList).callForServerFilePost();
    }

    /**
     * Shared by the calls whose replies carry only a status and a message: logout, sendSms,
     * verifyPhoneCode, forgotPassword, changeCurrentPassword, deleteCreditCard, both tip updates,
     * deletePick, fareCalculation and addUserRating.
     */
    public interface SimpleResultListener {
        void onSimpleResult(SimpleResponse simpleResponse);

        void onError(String error);
    }

    /**
     * Sends the token from the stored sign-in response as a query parameter with no body, for
     * example user/logout?token=t1 for token t1. A sign-in response with data must already be
     * stored, or building the path throws before the request is made. This method does not clear
     * the stored sign-in itself; the only place in this class that does is the expired-token
     * branch of getNormalizeMessage.
     */
    public static void logout(final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        new CallForServer("user/logout?" + KEY_TOKEN + "=" + CommonObjects.getSignInResponse().getData().getActiveJwtToken(),
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }).callForServerGet();
    }

    /**
     * Posts the flattened SendSmsInput to user/send_sms and reports only status and message back.
     */
    public static void sendSms(final SendSmsInput sendSmsInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(sendSmsInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/send_sms",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Sends the code check to user/verify_phone_code through callForServerGet with the parameter
     * map, whereas sendSms uses a post for the step before it.
     */
    public static void verifyPhoneCode(final VerifyPhoneCodeInput verifyPhoneCodeInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(verifyPhoneCodeInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/verify_phone_code",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Sends the email map to user/forgot_password through callForServerGet.
     */
    public static void forgotPassword(final EmailInput emailInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(emailInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/forgot_password",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                // On success the normalized server message is also copied into the
                                // response's data, so the listener can read the text from data.
                                // For example, ["Reset link sent"] gives data Reset link sent.
                                // Because normalization runs here too, a success message that
                                // contained the expiry phrase would also log the user out.
                                if (simpleResponse.getStatus()) {
                                    simpleResponse.setData(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                                    responseListener.onSimpleResult(simpleResponse);
                                } else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Combines both ways of passing parameters: the token goes into the query string and the
     * password fields go into the posted map. The path has no user/ prefix, unlike the other
     * account calls. A stored sign-in response is required before the call.
     */
    public static void changeCurrentPassword(final ChangeCurrentPasswordInput changeCurrentPasswordInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(changeCurrentPasswordInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("resetPassword?" + KEY_TOKEN + "=" + CommonObjects.getSignInResponse().getData().getActiveJwtToken(),
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Receives the AddCreditCardResponse from addCreditCard; onError follows the contract
     * described on the class.
     */
    public interface AddCreditCardListener {
        void onAddCreditCard(AddCreditCardResponse addCreditCardResponse);

        void onError(String error);
    }

    /**
     * Posts the flattened card fields to stripe/card/add_new. Because the map only holds strings,
     * card number and expiry fields are sent as text whatever their types are in
     * AddCreditCardInput.
     */
    public static void addCreditCard(final AddCreditCardInput addCreditCardInput, final AddCreditCardListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(addCreditCardInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("stripe/card/add_new",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                AddCreditCardResponse addCreditCardResponse = new Gson().fromJson(result, AddCreditCardResponse.class);
                                if (addCreditCardResponse.getStatus())
                                    responseListener.onAddCreditCard(addCreditCardResponse);
                                else if (addCreditCardResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(addCreditCardResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Receives the user's saved cards parsed as a UserCreditCardsResponse.
     */
    public interface UserCreditCardsListener {
        void onUserCreditCards(UserCreditCardsResponse userCreditCardsResponse);

        void onError(String error);
    }

    /**
     * Builds a query with both the user id and the token from the stored sign-in response, for
     * example stripe/user/card?user_id=42&token=t1. No map or body is passed. A stored sign-in
     * response with data is required, or the path cannot be built.
     */
    public static void userCreditCards(final UserCreditCardsListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        new CallForServer("stripe/user/card?" + KEY_USER_ID + "=" + CommonObjects.getSignInResponse().getData().getId() + "&" + KEY_TOKEN + "=" +
                CommonObjects.getSignInResponse().getData().getActiveJwtToken(),
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                UserCreditCardsResponse userCreditCardsResponse = new Gson().fromJson(result, UserCreditCardsResponse.class);
                                if (userCreditCardsResponse.getStatus())
                                    responseListener.onUserCreditCards(userCreditCardsResponse);
                                else if (userCreditCardsResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(userCreditCardsResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }).callForServerGet();
    }

    /**
     * Removes a card through callForServerDelete with a flattened map. Like forgotPassword, it
     * copies the normalized success message into the response's data before calling the listener.
     */
    public static void deleteCreditCard(final DeleteCardInput deleteCardInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(deleteCardInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("stripe/card/delete",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus()) {
                                    simpleResponse.setData(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                                    responseListener.onSimpleResult(simpleResponse);
                                } else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerDelete();
    }

    /**
     * Receives the PickResponse parsed by addPick, pickDetail and pickDetailDev.
     */
    public interface PickListener {
        void onPick(PickResponse pickResponse);

        void onError(String error);
    }

    /**
     * Creates a pick with an optional photo as a file post to pick/add; the dialog is shown here
     * and hidden in the callback.
     */
    public static void addPick(final AddPickInput addPickInput, final File pickPhoto, final PickListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(addPickInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        ArrayList<ParamFile> paramFileList = new ArrayList<>();
        // A null photo leaves the file list empty. Otherwise the photo is sent under the part name
        // held in KEY_FILE, which is not the name updateProfile uses.
        if (pickPhoto != null)
            paramFileList.add(new ParamFile(KEY_FILE, pickPhoto));
        new CallForServer("pick/add",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                PickResponse pickResponse = new Gson().fromJson(result, PickResponse.class);
                                if (pickResponse.getStatus())
                                    responseListener.onPick(pickResponse);
                                else if (pickResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(pickResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap, paramFileList).callForServerFilePost();
    }

    /**
     * Receives the CleaningRequestResponse from addCleaningRequest and both detail calls.
     */
    public interface CleaningRequestListener {
        void onCleaningRequest(CleaningRequestResponse cleaningRequestResponse);

        void onError(String error);
    }

    /**
     * Passes the serialized JSON text itself instead of a flattened map, so nested objects and
     * lists in AddCleaningRequestInput are not lost. Flattening those fields into a Map<String,
     * String> would throw.
     */
    public static void addCleaningRequest(final AddCleaningRequestInput addCleaningRequestInput, final CleaningRequestListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(addCleaningRequestInput);
        new CallForServer("cleaner/add",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                CleaningRequestResponse cleaningRequestResponse = new Gson().fromJson(result, CleaningRequestResponse.class);
                                if (cleaningRequestResponse.getStatus())
                                    responseListener.onCleaningRequest(cleaningRequestResponse);
                                else if (cleaningRequestResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(cleaningRequestResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, json).callForServerPost();
    }

    /**
     * Fetches one cleaning request by id from cleaner/single with a get. This method does not show
     * the dialog, but the callback still calls hideProgressDialog.
     */
    public static void cleaningRequestDetail(final CleaningRequestIdInput cleaningRequestIdInput, final CleaningRequestListener responseListener) {
        String json = new Gson().toJson(cleaningRequestIdInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("cleaner/single",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                CleaningRequestResponse cleaningRequestResponse = new Gson().fromJson(result, CleaningRequestResponse.class);
                                if (cleaningRequestResponse.getStatus())
                                    responseListener.onCleaningRequest(cleaningRequestResponse);
                                else if (cleaningRequestResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(cleaningRequestResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Same request and parsing as cleaningRequestDetail, but against cleaner/single/dev. It makes
     * no dialog calls at all, so repeated calls leave any dialog on screen untouched.
     */
    public static void cleaningRequestDetailDev(final CleaningRequestIdInput cleaningRequestIdInput, final CleaningRequestListener responseListener) {
        String json = new Gson().toJson(cleaningRequestIdInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("cleaner/single/dev",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                CleaningRequestResponse cleaningRequestResponse = new Gson().fromJson(result, CleaningRequestResponse.class);
                                if (cleaningRequestResponse.getStatus())
                                    responseListener.onCleaningRequest(cleaningRequestResponse);
                                else if (cleaningRequestResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(cleaningRequestResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Sends the tip as JSON text through callForServerPut to pick/update/tip. AddTipInput is
     * shared with addTipCleaningRequest; the two differ only in the path.
     */
    public static void addTipPick(final AddTipInput addTipInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(addTipInput);
        new CallForServer("pick/update/tip",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, json).callForServerPut();
    }

    /**
     * Same put of AddTipInput as addTipPick, but to cleaner/update/tip, so the same input shape
     * serves both kinds of job.
     */
    public static void addTipCleaningRequest(final AddTipInput addTipInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(addTipInput);
        new CallForServer("cleaner/update/tip",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, json).callForServerPut();
    }

    /**
     * Fetches one pick by id from pick/single. This method does not show the dialog but hides it
     * when the reply arrives.
     */
    public static void pickDetail(final PickIdInput pickIdInput, final PickListener responseListener) {
        String json = new Gson().toJson(pickIdInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/single",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                PickResponse pickResponse = new Gson().fromJson(result, PickResponse.class);
                                if (pickResponse.getStatus())
                                    responseListener.onPick(pickResponse);
                                else if (pickResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(pickResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Dev-path twin of pickDetail using pick/single/dev. It shows and hides no dialog, matching
     * cleaningRequestDetailDev.
     */
    public static void pickDetailDev(final PickIdInput pickIdInput, final PickListener responseListener) {
        String json = new Gson().toJson(pickIdInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/single/dev",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                PickResponse pickResponse = new Gson().fromJson(result, PickResponse.class);
                                if (pickResponse.getStatus())
                                    responseListener.onPick(pickResponse);
                                else if (pickResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(pickResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Receives one page of picks as a PickAllResponse from userPicks.
     */
    public interface PickAllListener {
        void onPickAll(PickAllResponse pickAllResponse);

        void onError(String error);
    }

    /**
     * Receives one page of cleaning requests from userCleaningRequests.
     */
    public interface CleaningRequestAllListener {
        void onCleaningRequestAll(CleaningRequestAllResponse cleaningRequestAllResponse);

        void onError(String error);
    }

    /**
     * Sends the paging fields of PaginationAllInput as a flattened map to pick/all with a get. The
     * page values reach the server as text, for example page 2 as "2", and no dialog is shown.
     */
    public static void userPicks(final PaginationAllInput paginationAllInput, final PickAllListener responseListener) {
        String json = new Gson().toJson(paginationAllInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/all",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                PickAllResponse pickAllResponse = new Gson().fromJson(result, PickAllResponse.class);
                                if (pickAllResponse.getStatus())
                                    responseListener.onPickAll(pickAllResponse);
                                else if (pickAllResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(pickAllResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Same paging input and flow as userPicks, sent to cleaner/all and parsed as
     * CleaningRequestAllResponse.
     */
    public static void userCleaningRequests(final PaginationAllInput paginationAllInput, final CleaningRequestAllListener responseListener) {
        String json = new Gson().toJson(paginationAllInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("cleaner/all",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                CleaningRequestAllResponse cleaningRequestAllResponse = new Gson().fromJson(result, CleaningRequestAllResponse.class);
                                if (cleaningRequestAllResponse.getStatus())
                                    responseListener.onCleaningRequestAll(cleaningRequestAllResponse);
                                else if (cleaningRequestAllResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(cleaningRequestAllResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Deletes a pick by sending the JSON text of DeleteInput through callForServerDelete.
     * deleteCreditCard passes a flattened map instead, and unlike that call this one leaves the
     * response's data untouched.
     */
    public static void deletePick(final DeleteInput deleteInput, final SimpleResultListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(deleteInput);
        new CallForServer("pick/delete",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, json).callForServerDelete();
    }

    /**
     * Receives the NearbyDriverResponse from nearbyDriver.
     */
    public interface NearbyDriverListener {
        void onNearbyDriver(NearbyDriverResponse nearbyDriverResponse);

        void onError(String error);
    }

    /**
     * Sends DriverInput flattened to pick/near-drivers with a get and no dialog. findDriver takes
     * the same input with a different path and response type.
     */
    public static void nearbyDriver(final DriverInput driverInput, final NearbyDriverListener responseListener) {
        String json = new Gson().toJson(driverInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/near-drivers",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                NearbyDriverResponse nearbyDriverResponse = new Gson().fromJson(result, NearbyDriverResponse.class);
                                if (nearbyDriverResponse.getStatus())
                                    responseListener.onNearbyDriver(nearbyDriverResponse);
                                else if (nearbyDriverResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(nearbyDriverResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Receives the FindDriverResponse from findDriver.
     */
    public interface FindDriverListener {
        void onFindDriver(FindDriverResponse findDriverResponse);

        void onError(String error);
    }

    /**
     * Uses the same DriverInput as nearbyDriver but calls pick/find-driver and parses a
     * FindDriverResponse. It makes no dialog calls.
     */
    public static void findDriver(final DriverInput driverInput, final FindDriverListener responseListener) {
        String json = new Gson().toJson(driverInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/find-driver",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                FindDriverResponse findDriverResponse = new Gson().fromJson(result, FindDriverResponse.class);
                                if (findDriverResponse.getStatus())
                                    responseListener.onFindDriver(findDriverResponse);
                                else if (findDriverResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(findDriverResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Receives the location data that getUserLocation parses.
     */
    public interface GetUserLocationListener {
        void onGetUserLocation(GetUserLocationResponse getUserLocationResponse);

        void onError(String error);
    }

    /**
     * Looks up a user's location from user/location with a get, using the id in UserIdInput. This
     * one shows the dialog and hides it again in the callback.
     */
    public static void getUserLocation(final UserIdInput userIdInput, final GetUserLocationListener responseListener) {
        CommonMethods.showProgressDialog(CommonObjects.getContext());
        String json = new Gson().toJson(userIdInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/location",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                GetUserLocationResponse getUserLocationResponse = new Gson().fromJson(result, GetUserLocationResponse.class);
                                if (getUserLocationResponse.getStatus())
                                    responseListener.onGetUserLocation(getUserLocationResponse);
                                else if (getUserLocationResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(getUserLocationResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Gets the fare from pick/fare-calculation through a get and returns it in a SimpleResponse.
     * The input parameter does not need to be final, because only the listener is captured by the
     * anonymous callback.
     */
    public static void fareCalculation(FareCalculationInput fareCalculationInput, final SimpleResultListener responseListener) {
        String json = new Gson().toJson(fareCalculationInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("pick/fare-calculation",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerGet();
    }

    /**
     * Receives the parsed distance reply; onError gets the service's error text, its status text
     * or an exception message.
     */
    public interface GoogleDistanceListener {
        void onGoogleDistance(GoogleDistanceResponse googleDistanceResponse);

        void onError(String error);
    }

    /**
     * Sends the flattened input through callForServerGoogleGet with an empty path. Its success
     * rule differs from the rest of the class: the reply's status is a text value, not a flag, and
     * there is no message collection.
     */
    public static void calculateDistance(final GoogleDistanceInput googleDistanceInput, final GoogleDistanceListener googleDistanceListener) {
        String json = new Gson().toJson(googleDistanceInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("", new CallForServer.OnServerResultNotifier() {
            @Override
            public void onServerResultNotifier(boolean error, String result) {
                if (!error) {
                    try {
                        GoogleDistanceResponse googleDistanceResponse = new Gson().fromJson(result, GoogleDistanceResponse.class);
                        // Only the exact text OK counts as success. A null status throws here and
                        // reaches onError through the catch block.
                        if (googleDistanceResponse.getStatus().equals("OK"))
                            googleDistanceListener.onGoogleDistance(googleDistanceResponse);
                        else if (googleDistanceResponse.getErrorMessage() != null)
                            googleDistanceListener.onError(googleDistanceResponse.getErrorMessage());
                        else
                            googleDistanceListener.onError(googleDistanceResponse.getStatus());
                    } catch (Exception e) {
                        googleDistanceListener.onError(e.getMessage());
                    }
                } else {
                    googleDistanceListener.onError(result);
                }
            }
        }, paramMap).callForServerGoogleGet();
    }

    /**
     * Shared by productAll and the productSearch overload that takes a ProductAllInput; both parse
     * a ProductAllResponse.
     */
    public interface ProductAllListener {
        void onProductAll(ProductAllResponse productAllResponse);

        void onError(String error);
    }

    /**
     * Posts the listing filters from ProductAllInput, flattened, to products/all with no dialog.
     */
    public static void productAll(final ProductAllInput productAllInput, final ProductAllListener responseListener) {
        String json = new Gson().toJson(productAllInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("products/all",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                ProductAllResponse productAllResponse = new Gson().fromJson(result, ProductAllResponse.class);
                                if (productAllResponse.getStatus())
                                    responseListener.onProductAll(productAllResponse);
                                else if (productAllResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(productAllResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Overload of productSearch chosen at compile time by the ProductAllInput argument type. It
     * posts to products/search and reuses the ProductAllResponse flow.
     */
    public static void productSearch(final ProductAllInput productAllInput, final ProductAllListener responseListener) {
        String json = new Gson().toJson(productAllInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("products/search",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                ProductAllResponse productAllResponse = new Gson().fromJson(result, ProductAllResponse.class);
                                if (productAllResponse.getStatus())
                                    responseListener.onProductAll(productAllResponse);
                                else if (productAllResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(productAllResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Receives results from the productSearch overload that takes a ProductSearchInput.
     */
    public interface ProductSearchListener {
        void onProductSearch(ProductSearchResponse productSearchResponse);

        void onError(String error);
    }

    /**
     * Builds a full URL from CallForServer.PRODUCT_SEARCH_BASE_URL instead of a relative path and
     * sends it through its own dedicated get call.
     */
    public static void productSearch(final ProductSearchInput productSearchInput, final ProductSearchListener responseListener) {
        String json = new Gson().toJson(productSearchInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer(CallForServer.PRODUCT_SEARCH_BASE_URL + "amz/amazon-search-by-keyword-asin",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                ProductSearchResponse productSearchResponse = new Gson().fromJson(result, ProductSearchResponse.class);
                                // The reply has no status flag, so success means a non-empty
                                // product list. An empty list calls onError with empty text, and a
                                // missing list throws and reaches onError through the catch block.
                                // Neither path goes through getNormalizeMessage.
                                if (productSearchResponse.getProductData().size() != 0)
                                    responseListener.onProductSearch(productSearchResponse);
                                else
                                    responseListener.onError("");
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerAmazonGet();
    }

    /**
     * Receives the MostRelevantCleanerResponse from mostRelevantCleaners.
     */
    public interface MostRelevantCleanerListener {
        void onMostRelevantCleaner(MostRelevantCleanerResponse mostRelevantCleanerResponse);

        void onError(String error);
    }

    /**
     * Posts the flattened CleanerListInput to user/most_relevant_cleaner. cleanerList takes the
     * same input and differs only in path and response type.
     */
    public static void mostRelevantCleaners(CleanerListInput cleanerListInput, final MostRelevantCleanerListener responseListener) {
        String json = new Gson().toJson(cleanerListInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/most_relevant_cleaner",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                MostRelevantCleanerResponse mostRelevantCleanerResponse = new Gson().fromJson(result, MostRelevantCleanerResponse.class);
                                if (mostRelevantCleanerResponse.getStatus())
                                    responseListener.onMostRelevantCleaner(mostRelevantCleanerResponse);
                                else if (mostRelevantCleanerResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(mostRelevantCleanerResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Receives the CleanerListResponse from cleanerList.
     */
    public interface CleanerListListener {
        void onCleanerList(CleanerListResponse cleanerListResponse);

        void onError(String error);
    }

    /**
     * Posts the same CleanerListInput as mostRelevantCleaners to user/cleaners_list. Neither of
     * the two makes dialog calls.
     */
    public static void cleanerList(CleanerListInput cleanerListInput, final CleanerListListener responseListener) {
        String json = new Gson().toJson(cleanerListInput);
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> paramMap = new Gson().fromJson(json, mapType);
        new CallForServer("user/cleaners_list",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        if (!error) {
                            try {
                                CleanerListResponse cleanerListResponse = new Gson().fromJson(result, CleanerListResponse.class);
                                if (cleanerListResponse.getStatus())
                                    responseListener.onCleanerList(cleanerListResponse);
                                else if (cleanerListResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(cleanerListResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, paramMap).callForServerPost();
    }

    /**
     * Sends the rating as JSON text through callForServerPut to user/rate_add. The dialog is
     * hidden on reply even though this method never shows it.
     */
    public static void addUserRating(AddUserRatingInput addUserRatingInput, final SimpleResultListener responseListener) {
        String json = new Gson().toJson(addUserRatingInput);
        new CallForServer("user/rate_add",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                SimpleResponse simpleResponse = new Gson().fromJson(result, SimpleResponse.class);
                                if (simpleResponse.getStatus())
                                    responseListener.onSimpleResult(simpleResponse);
                                else if (simpleResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(simpleResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }, json).callForServerPut();
    }

    /**
     * Receives the CustomCleaningChargesResponse from customCleaningChargesResponse's request.
     */
    public interface CustomCleaningChargesListener {
        void onCustomCleaningCharges(CustomCleaningChargesResponse customCleaningChargesResponse);

        void onError(String error);
    }

    /**
     * Takes no input and sends a bare get to cleaner/custom-cleaning-charges; the callback calls
     * hideProgressDialog first.
     */
    public static void customCleaningCharges(final CustomCleaningChargesListener responseListener) {
        new CallForServer("cleaner/custom-cleaning-charges",
                new CallForServer.OnServerResultNotifier() {
                    @Override
                    public void onServerResultNotifier(boolean error, String result) {
                        CommonMethods.hideProgressDialog();
                        if (!error) {
                            try {
                                CustomCleaningChargesResponse customCleaningChargesResponse = new Gson().fromJson(result, CustomCleaningChargesResponse.class);
                                if (customCleaningChargesResponse.getStatus())
                                    responseListener.onCustomCleaningCharges(customCleaningChargesResponse);
                                else if (customCleaningChargesResponse.getMessage().size() != 0)
                                    responseListener.onError(getNormalizeMessage(new Gson().toJson(customCleaningChargesResponse.getMessage())));
                            } catch (Exception e) {
                                responseListener.onError(e.getMessage());
                            }
                        } else {
                            responseListener.onError(result);
                        }
                    }
                }).callForServerGet();
    }

    /**
     * These are declared after the methods that read them. That works because static initializers
     * run when the class is initialized, before outside code can reach any of its static methods.
     * KEY_TOKEN names the query parameter that carries the session token.
     */
    private static String KEY_TOKEN = "token";
    /**
     * Used together with KEY_TOKEN in the card-listing query, for example user_id=42&token=t1.
     */
    private static String KEY_USER_ID = "user_id";
    /**
     * Part name for the pick photo in addPick's file post.
     */
    private static String KEY_FILE = "file";
    /**
     * Part name for the profile picture in updateProfile's file post.
     */
    private static String KEY_PIC = "pic";

    /**
     * Flattens a server message list serialized as JSON into plain text by dropping brackets and
     * double quotes. For example, ["Email is required","Phone is required"] becomes Email is
     * required,Phone is required. Commas between entries are kept; brackets and quotes that were
     * inside the text are removed too. Gson writes ', =, &, < and > as unicode escapes, so the
     * JSON is written again without that escaping first, and the text shows as the server sent it.
     */
    private static String getNormalizeMessage(String message) {
        // Every caller in this class passes new Gson().toJson of a message collection, so the
        // parse here always receives well-formed JSON.
        message = new GsonBuilder().disableHtmlEscaping().create().toJson(JsonParser.parseString(message));
        String responseMessage = message.replace("[", "").replace("]", "")
                .replace("\"", "");
        // The match is a case-sensitive substring check on the flattened text. For example,
        // ["Token has expired"] flattens to Token has expired and triggers the logout. With no
        // context, the logout is skipped but the text is still returned.
        if (responseMessage.contains("Token has expired")
                && CommonObjects.getContext() != null) {
            // Clears the in-memory sign-in response, so later reads of the token or user id no
            // longer see the expired session.
            CommonObjects.setSignInResponse(null);
            // Overwrites the stored SignInResponse entry with empty text. The key is the simple
            // class name SignInResponse, under the app_name string resource, so a restart does not
            // bring the expired session back.
            CommonMethods.setStringPreference(CommonObjects.getContext(),
                    CommonObjects.getContext().getString(R.string.app_name),
                    SignInResponse.class.getSimpleName(), "");
            // Also overwrites the stored SignInInput entry, keyed by the simple class name
            // SignInInput. Once the app_name store for that key is empty, nothing is left there to
            // sign in again with.
            CommonMethods.setStringPreference(CommonObjects.getContext(),
                    CommonObjects.getContext().getString(R.string.app_name),
                    SignInInput.class.getSimpleName(), "");
            // Replaces the content of flFragmentContainer with a new LoginFragment using fade
            // animations, taking the user back to the login screen.
            CommonMethods.callFragment(LoginFragment.newInstance(),
                    R.id.flFragmentContainer,
                    R.anim.fade_in,
                    R.anim.fade_out,
                    CommonObjects.getContext(), false);
            // Shows the reason in the toast, for example Logging out due to (Token has expired).
            CommonMethods.showToast("Logging out due to (" + responseMessage + ")", Toast.LENGTH_SHORT);
        }
        // The text is returned even after a logout, so the calling method still passes it to its
        // listener's onError, or to the response's data on the two success paths that normalize.
        return responseMessage;
    }
}
