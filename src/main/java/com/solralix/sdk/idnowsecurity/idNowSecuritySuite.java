/*
 * Bridges a Cordova JavaScript layer to native identity-capture and device-security calls,
 * dispatching on the action name passed to execute. Capture actions store the caller's callback,
 * the encryption choice and document-kind flags in fields, register this plugin for activity
 * results, and launch a camera, face or file-picker activity. onActivityResult later matches the
 * request code, reads the captured data and answers that stored callback. All other actions build
 * a fresh IDSecurityApiImpl on Cordova's thread pool and answer their own callback directly.
 * Because one field holds the pending callback, captures must not overlap.
 */
package com.solralix.sdk.idnowsecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.jalvolia.sdk.JalvoLiaCustomization;
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization;
import com.solralix.sdk.idnowonboarding.services.enrollment.enrollmentparser.EnrollmentServicesResponseParser;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowAutoCameraController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowProviders;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceController;
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl;
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest;
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.http.response.IdNowCommonResponse;
import com.solralix.sdk.idnowsecurity.http.response.InitEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.security.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.Unit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each execute call stands alone except for the capture fields below, which persist on this plugin
 * instance between the execute that starts a capture and the onActivityResult that finishes it.
 */
public class idNowSecuritySuite extends CordovaPlugin {


  /**
   * Callback of the capture in progress. Each capture action sets it and only onActivityResult
   * reads it. It is null until the first capture, and a newer capture overwrites it, so only the
   * latest caller is answered.
   */
  private CallbackContext globalCallback = null;

  /**
   * Colors are Android hex strings for Color.parseColor: #RRGGBB is opaque and #AARRGGBB puts
   * alpha first, so #00FFFFFF is white with alpha 0, which is fully transparent. These three go
   * only to the document camera builders.
   */
  public static final String DOCUMENT_CANCEL_COLOR = "#00FFFFFF";
  public static final String DOCUMENT_DETECTED_COLOR = "#ffffff";
  public static final String DOCUMENT_NON_DETECTED_COLOR = "#ffffff";

  /**
   * Passed as raw strings to the face controller builder and, once parsed, into the JalvoLia
   * customizations below.
   */
  public static final String FACE_STEP_LOADING_BACKGROUND_COLOR = "#ffffff";
  public static final String FACE_STEP_LOADER_COLOR = "#4e3574";

  public static final String FACE_TEC_PRIMARYTEXT_COLOR = "#3B4045";

  public static final String FACE_TEC_PURPLETEXT_COLOR = "#523178";

  public static final String FACE_TEC_SECONDARY_COLOR = "#ffffff";

  public static final String FACE_TEC_TINT_COLOR = "#4e3574";

  /**
   * Same RGB as FACE_TEC_TINT_COLOR with alpha 0x33, which is 51 of 255 or about 20% opacity. It
   * fills the ready-screen oval in all three customizations.
   */
  public static final String FACE_TEC_TINT_COLOR_ALPHA = "#334e3574";

  /**
   * Chooses how execute reads arguments. A value of 1 means a single JSON object at args[0] with
   * named keys, and any other value means positional strings. It starts at 2 and nothing in this
   * class changes it, so the positional branches are the ones taken.
   */
  private Integer argsFormat = 2;
  /**
   * Capture state read in onActivityResult. shouldEncrypt is 1 only when the caller passed the
   * exact string "true". dniIsPassport and dniIsGeneric choose the output key for request 1010
   * results: passport first, then document, else front.
   */
  private Integer shouldEncrypt = 0, dniIsPassport=0,dniIsGeneric=0;

  /**
   * Request values echoed back with photo and PDF results. Only the photo and PDF actions set
   * them, so other captures leave earlier values in place.
   */
  String countryData= "", pathIdData="", uuidDeviceData="";

  static {
    // Loads the native library when the class is first initialised. The later System.loadLibrary
    // calls in execute name the same library, and repeat loads of an already loaded library in the
    // same class loader are ignored.
    System.loadLibrary("Elliptic-Now");
  }

  //region jalvolia customization
  public JalvoLiaCustomization getMainCustomization() {
    // JalvoLia styling for the main face capture flow. It is built fresh on every retrieveZoomData
    // call from the color constants and the host app's resources.
    JalvoLiaCustomization retMain = new JalvoLiaCustomization();

    // Fonts and drawables are looked up by name in the host app's package, so the app must ship
    // montserrat_semibold, montserrat_medium and the two idnow_zoom_*_lowlight_customization
    // drawables. getIdentifier returns 0 for a missing name, and ResourcesCompat.getFont throws
    // NotFoundException for an id that does not exist.
    Resources resources = this.cordova.getActivity().getResources();

    // Each color is parsed once into an ARGB int and reused across the sections below.
    int tintColor = Color.parseColor(FACE_TEC_TINT_COLOR);
    int loaderColor = Color.parseColor(FACE_STEP_LOADER_COLOR);
    int primaryText = Color.parseColor(FACE_TEC_PRIMARYTEXT_COLOR);
    int purpleText = Color.parseColor(FACE_TEC_PURPLETEXT_COLOR);

    //Overlay
    retMain.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_STEP_LOADING_BACKGROUND_COLOR);
    // The overlay background written just above is replaced later in this method by
    // FACE_TEC_SECONDARY_COLOR. Both strings are #ffffff, so the overlay stays white either way.
    retMain.getOverlayCustomization().showBrandingImage = true;
    //GuidanceScreen
    retMain.getGuidanceCustomization().backgroundColors = loaderColor;
    retMain.getGuidanceCustomization().foregroundColor = tintColor;

    retMain.getGuidanceCustomization().buttonTextNormalColor = Color.parseColor("#ffffff");
    retMain.getGuidanceCustomization().buttonTextDisabledColor = Color.parseColor("#ffffff");
    // buttonBackgroundNormalColor is assigned tintColor a few lines down, and that later value is
    // the one in effect.
    retMain.getGuidanceCustomization().buttonBackgroundNormalColor =  Color.parseColor("#ffffff");
    retMain.getGuidanceCustomization().buttonTextHighlightColor = Color.parseColor("#ffffff");
    retMain.getGuidanceCustomization().buttonBackgroundHighlightColor = tintColor;
    retMain.getGuidanceCustomization().buttonBackgroundNormalColor = tintColor;
    retMain.getGuidanceCustomization().buttonBackgroundDisabledColor = tintColor;
    retMain.getGuidanceCustomization().buttonBorderColor = tintColor;
    // Every border width and corner radius in the three builders is the literal 2, so a visual
    // change has to be repeated in each builder.
    retMain.getGuidanceCustomization().buttonBorderWidth = 2;
    retMain.getGuidanceCustomization().buttonCornerRadius = 2;
    retMain.getGuidanceCustomization().readyScreenOvalFillColor = Color.parseColor(FACE_TEC_TINT_COLOR_ALPHA);
    retMain.getGuidanceCustomization().readyScreenTextBackgroundColor = loaderColor;
    retMain.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 2;
    // Overrides the loaderColor written to backgroundColors at the top of the guidance block, so
    // the guidance screen shows FACE_TEC_SECONDARY_COLOR and not the loader purple.
    retMain.getGuidanceCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);

    //Fonts
    Typeface headerFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_semibold", "font", this.cordova.getActivity().getPackageName()));
    // The semibold face is used for headers, buttons, result messages, feedback text and retry
    // subtext. The medium face is used for guidance subtext and, in this builder only, the
    // ready-screen header.
    Typeface subtextFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_medium", "font", this.cordova.getActivity().getPackageName()));

    retMain.getGuidanceCustomization().headerFont = headerFont;
    retMain.getGuidanceCustomization().subtextFont = subtextFont;
    retMain.getGuidanceCustomization().buttonFont = headerFont;
    //Result Screen Customization
    retMain.getResultScreenCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retMain.getResultScreenCustomization().foregroundColor = tintColor;
    retMain.getResultScreenCustomization().activityIndicatorColor = tintColor;
    retMain.getResultScreenCustomization().resultAnimationBackgroundColor = tintColor;
    retMain.getResultScreenCustomization().resultAnimationForegroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retMain.getResultScreenCustomization().messageFont = headerFont;
    retMain.getResultScreenCustomization().uploadProgressTrackColor = tintColor;
    retMain.getResultScreenCustomization().uploadProgressFillColor = loaderColor;

    //Feedback Customization
    retMain.getFeedbackCustomization().backgroundColors = tintColor;
    // This builder shows feedback as white text on tintColor. The low-light and dynamic builders
    // invert it to tintColor text on FACE_TEC_SECONDARY_COLOR.
    retMain.getFeedbackCustomization().textColor = Color.parseColor("#ffffff");
    retMain.getFeedbackCustomization().cornerRadius = 2;
    retMain.getFeedbackCustomization().textFont = headerFont;
    //Frame Customization
    retMain.getFrameCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retMain.getFrameCustomization().borderColor = Color.parseColor( FACE_TEC_SECONDARY_COLOR);
    retMain.getFrameCustomization().borderWidth = 2;
    retMain.getFrameCustomization().cornerRadius = 2;

    //Oval Customization
    retMain.getOvalCustomization().strokeColor = Color.parseColor("#ffffff");
    // The oval stroke and second progress color are the literal #ffffff here. The other builders
    // use FACE_TEC_SECONDARY_COLOR, which is the same value.
    retMain.getOvalCustomization().progressColor1 =  tintColor;
    retMain.getOvalCustomization().progressColor2 =  Color.parseColor("#ffffff");
    // Second write to the overlay backgroundColor. It supersedes the
    // FACE_STEP_LOADING_BACKGROUND_COLOR set at the top of this method.
    retMain.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);

    retMain.getGuidanceCustomization().readyScreenHeaderTextColor = primaryText;
    // Apart from this header font and the two feedback colors, this builder sets the same values
    // as getLowLightCustomization and getDynamicCustomization, which use headerFont here.
    retMain.getGuidanceCustomization().readyScreenHeaderFont = subtextFont;
    retMain.getGuidanceCustomization().retryScreenHeaderTextColor = purpleText;

    retMain.getGuidanceCustomization().readyScreenSubtextTextColor = primaryText;
    retMain.getGuidanceCustomization().readyScreenSubtextFont = subtextFont;
    retMain.getGuidanceCustomization().retryScreenSubtextTextColor =  purpleText;
    retMain.getGuidanceCustomization().retryScreenSubtextFont = headerFont;
    retMain.getGuidanceCustomization().retryScreenImageBorderColor =  tintColor;

    // Turns vocal guidance off for this flow. The low-light and dynamic customizations do the
    // same.
    retMain.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;

    // Branding image and cancel button use the *_lowlight_customization drawables, the same two
    // resources every builder here assigns.
    retMain.getOverlayCustomization().brandingImage = resources.getIdentifier("idnow_zoom_branding_image_lowlight_customization", "drawable", this.cordova.getActivity().getPackageName());
    retMain.getCancelButtonCustomization().customImage = resources.getIdentifier("idnow_zoom_cancel_lowlight_customization","drawable",this.cordova.getActivity().getPackageName());


    return retMain;
  }

  /**
   * Low-light variant handed to the face controller. It follows getMainCustomization except that
   * feedback is tintColor text on FACE_TEC_SECONDARY_COLOR and the ready-screen header uses
   * headerFont.
   */
  public JalvoLiaCustomization getLowLightCustomization() {
    JalvoLiaCustomization retLow = new JalvoLiaCustomization();

    // Like the main builder, it resolves fonts and drawables by name from the host package, so the
    // same resources must exist.
    Resources resources = this.cordova.getActivity().getResources();

    int tintColor = Color.parseColor(FACE_TEC_TINT_COLOR);
    int loaderColor = Color.parseColor( FACE_STEP_LOADER_COLOR);
    int primaryText = Color.parseColor(FACE_TEC_PRIMARYTEXT_COLOR);
    int purpleText = Color.parseColor(FACE_TEC_PURPLETEXT_COLOR);

    //Fonts
    Typeface headerFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_semibold", "font", this.cordova.getActivity().getPackageName()));
    Typeface subtextFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_medium", "font", this.cordova.getActivity().getPackageName()));
    //Overlay
    retLow.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_STEP_LOADING_BACKGROUND_COLOR);
    retLow.getOverlayCustomization().showBrandingImage = true;
    //GuidanceScreen
    retLow.getGuidanceCustomization().backgroundColors = loaderColor;
    retLow.getGuidanceCustomization().foregroundColor = tintColor;

    retLow.getGuidanceCustomization().buttonTextNormalColor = Color.parseColor("#ffffff");
    retLow.getGuidanceCustomization().buttonTextDisabledColor = Color.parseColor("#ffffff");
    // Overwritten by tintColor a few lines below, as in the main builder. The disabled, highlight
    // and normal button backgrounds all end up tintColor.
    retLow.getGuidanceCustomization().buttonBackgroundNormalColor =  Color.parseColor("#ffffff");
    retLow.getGuidanceCustomization().buttonTextHighlightColor = Color.parseColor("#ffffff");
    retLow.getGuidanceCustomization().buttonBackgroundHighlightColor = tintColor;
    retLow.getGuidanceCustomization().buttonBackgroundNormalColor = tintColor;
    retLow.getGuidanceCustomization().buttonBackgroundDisabledColor = tintColor;
    retLow.getGuidanceCustomization().buttonBorderColor = tintColor;
    retLow.getGuidanceCustomization().buttonBorderWidth = 2;
    retLow.getGuidanceCustomization().buttonCornerRadius = 2;
    retLow.getGuidanceCustomization().readyScreenOvalFillColor =Color.parseColor(FACE_TEC_TINT_COLOR_ALPHA);
    retLow.getGuidanceCustomization().readyScreenTextBackgroundColor = loaderColor;
    retLow.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 2;
    // Replaces loaderColor on the guidance background with FACE_TEC_SECONDARY_COLOR.
    retLow.getGuidanceCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getGuidanceCustomization().headerFont = headerFont;
    retLow.getGuidanceCustomization().subtextFont = subtextFont;
    retLow.getGuidanceCustomization().buttonFont = headerFont;
    //Result Screen Customization
    retLow.getResultScreenCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getResultScreenCustomization().foregroundColor = tintColor;
    retLow.getResultScreenCustomization().activityIndicatorColor = tintColor;
    retLow.getResultScreenCustomization().resultAnimationBackgroundColor = tintColor;
    retLow.getResultScreenCustomization().resultAnimationForegroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getResultScreenCustomization().messageFont = headerFont;
    retLow.getResultScreenCustomization().uploadProgressTrackColor = tintColor;
    retLow.getResultScreenCustomization().uploadProgressFillColor = loaderColor;

    //Feedback Customization
    retLow.getFeedbackCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    // Feedback text is tintColor on a FACE_TEC_SECONDARY_COLOR background, the reverse of the main
    // customization.
    retLow.getFeedbackCustomization().textColor = tintColor;
    retLow.getFeedbackCustomization().cornerRadius = 2;
    retLow.getFeedbackCustomization().textFont = headerFont;
    //Frame Customization
    retLow.getFrameCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getFrameCustomization().borderColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getFrameCustomization().borderWidth = 2;
    retLow.getFrameCustomization().cornerRadius = 2;
    //Oval Customization
    retLow.getOvalCustomization().strokeColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retLow.getOvalCustomization().progressColor1 =  tintColor;
    retLow.getOvalCustomization().progressColor2 = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    // Second overlay background write. It supersedes the loading background color set near the
    // start.
    retLow.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);

    retLow.getGuidanceCustomization().readyScreenHeaderTextColor = primaryText;
    // Uses headerFont for the ready-screen header, where the main customization uses subtextFont.
    retLow.getGuidanceCustomization().readyScreenHeaderFont = headerFont;
    retLow.getGuidanceCustomization().retryScreenHeaderTextColor = purpleText;

    retLow.getGuidanceCustomization().readyScreenSubtextTextColor = primaryText;
    retLow.getGuidanceCustomization().readyScreenSubtextFont = subtextFont;
    retLow.getGuidanceCustomization().retryScreenSubtextTextColor =  purpleText;
    retLow.getGuidanceCustomization().retryScreenSubtextFont = headerFont;
    retLow.getGuidanceCustomization().retryScreenImageBorderColor = tintColor;

    retLow.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;

    retLow.getOverlayCustomization().brandingImage = resources.getIdentifier("idnow_zoom_branding_image_lowlight_customization", "drawable", this.cordova.getActivity().getPackageName());
    retLow.getCancelButtonCustomization().customImage = resources.getIdentifier("idnow_zoom_cancel_lowlight_customization","drawable",this.cordova.getActivity().getPackageName());


    return retLow;
  }

  /**
   * Dynamic variant. Every value it sets matches getLowLightCustomization, so a style change meant
   * for both has to be made in each.
   */
  public JalvoLiaCustomization getDynamicCustomization() {
    JalvoLiaCustomization retDyn = new JalvoLiaCustomization();

    Resources resources = this.cordova.getActivity().getResources();

    int tintColor = Color.parseColor(FACE_TEC_TINT_COLOR);
    int loaderColor = Color.parseColor(FACE_STEP_LOADER_COLOR);
    int primaryText = Color.parseColor(FACE_TEC_PRIMARYTEXT_COLOR);
    int purpleText = Color.parseColor(FACE_TEC_PURPLETEXT_COLOR);

    //Fonts
    Typeface headerFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_semibold", "font", this.cordova.getActivity().getPackageName()));
    Typeface subtextFont = ResourcesCompat.getFont(this.cordova.getContext(), resources.getIdentifier("montserrat_medium", "font", this.cordova.getActivity().getPackageName()));
    //Overlay
    retDyn.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_STEP_LOADING_BACKGROUND_COLOR);
    retDyn.getOverlayCustomization().showBrandingImage = true;
    //GuidanceScreen
    retDyn.getGuidanceCustomization().backgroundColors = loaderColor;
    retDyn.getGuidanceCustomization().foregroundColor = tintColor;

    retDyn.getGuidanceCustomization().buttonTextNormalColor = Color.parseColor("#ffffff");
    retDyn.getGuidanceCustomization().buttonTextDisabledColor = Color.parseColor("#ffffff");
    retDyn.getGuidanceCustomization().buttonBackgroundNormalColor =  Color.parseColor("#ffffff");
    retDyn.getGuidanceCustomization().buttonTextHighlightColor = Color.parseColor("#ffffff");
    retDyn.getGuidanceCustomization().buttonBackgroundHighlightColor = tintColor;
    retDyn.getGuidanceCustomization().buttonBackgroundNormalColor = tintColor;
    retDyn.getGuidanceCustomization().buttonBackgroundDisabledColor = tintColor;
    retDyn.getGuidanceCustomization().buttonBorderColor = tintColor;
    retDyn.getGuidanceCustomization().buttonBorderWidth = 2;
    retDyn.getGuidanceCustomization().buttonCornerRadius = 2;
    retDyn.getGuidanceCustomization().readyScreenOvalFillColor = Color.parseColor(FACE_TEC_TINT_COLOR_ALPHA);
    retDyn.getGuidanceCustomization().readyScreenTextBackgroundColor = loaderColor;
    retDyn.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 2;
    // Replaces the earlier loaderColor on the guidance background with FACE_TEC_SECONDARY_COLOR.
    retDyn.getGuidanceCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getGuidanceCustomization().headerFont = headerFont;
    retDyn.getGuidanceCustomization().subtextFont = subtextFont;
    retDyn.getGuidanceCustomization().buttonFont = headerFont;
    //Result Screen Customization
    retDyn.getResultScreenCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getResultScreenCustomization().foregroundColor = tintColor;
    retDyn.getResultScreenCustomization().activityIndicatorColor = tintColor;
    retDyn.getResultScreenCustomization().resultAnimationBackgroundColor = tintColor;
    retDyn.getResultScreenCustomization().resultAnimationForegroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getResultScreenCustomization().messageFont = headerFont;
    retDyn.getResultScreenCustomization().uploadProgressTrackColor = tintColor;
    retDyn.getResultScreenCustomization().uploadProgressFillColor = loaderColor;

    //Feedback Customization
    retDyn.getFeedbackCustomization().backgroundColors = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    // Same feedback scheme as the low-light variant: tintColor text on FACE_TEC_SECONDARY_COLOR.
    retDyn.getFeedbackCustomization().textColor = tintColor;
    retDyn.getFeedbackCustomization().cornerRadius = 2;
    retDyn.getFeedbackCustomization().textFont = headerFont;
    //Frame Customization
    retDyn.getFrameCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getFrameCustomization().borderColor =Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getFrameCustomization().borderWidth = 2;
    retDyn.getFrameCustomization().cornerRadius = 2;
    //Oval Customization
    retDyn.getOvalCustomization().strokeColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    retDyn.getOvalCustomization().progressColor1 =  tintColor;
    retDyn.getOvalCustomization().progressColor2 = Color.parseColor(FACE_TEC_SECONDARY_COLOR);
    // Overrides the FACE_STEP_LOADING_BACKGROUND_COLOR written to the overlay at the start of this
    // method.
    retDyn.getOverlayCustomization().backgroundColor = Color.parseColor(FACE_TEC_SECONDARY_COLOR);

    retDyn.getGuidanceCustomization().readyScreenHeaderTextColor = primaryText;
    retDyn.getGuidanceCustomization().readyScreenHeaderFont = headerFont;
    retDyn.getGuidanceCustomization().retryScreenHeaderTextColor = purpleText;

    retDyn.getGuidanceCustomization().readyScreenSubtextTextColor = primaryText;
    retDyn.getGuidanceCustomization().readyScreenSubtextFont = subtextFont;
    retDyn.getGuidanceCustomization().retryScreenSubtextTextColor =  purpleText;
    retDyn.getGuidanceCustomization().retryScreenSubtextFont = headerFont;
    retDyn.getGuidanceCustomization().retryScreenImageBorderColor = tintColor;

    retDyn.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;

    retDyn.getOverlayCustomization().brandingImage = resources.getIdentifier("idnow_zoom_branding_image_lowlight_customization", "drawable", this.cordova.getActivity().getPackageName());
    retDyn.getCancelButtonCustomization().customImage = resources.getIdentifier("idnow_zoom_cancel_lowlight_customization","drawable",this.cordova.getActivity().getPackageName());

    return retDyn;
  }
  //endregion

  //Cordova execute function
  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {


    // Dispatches on the exact, case-sensitive action string. The boolean return only says whether
    // the action exists. The real answer comes later through the CallbackContext, either from a
    // thread-pool task or from onActivityResult.
    switch (action) {
      case "retrieveFrontDniData": {

        // Front capture clears both flags so that the 1010 branch sends the image under the key
        // "front".
        dniIsPassport = 0;
        dniIsGeneric = 0;
        this.globalCallback = callbackContext;

        // Makes this plugin the receiver of the next activity result, which lets the 1010 result
        // reach onActivityResult.
        cordova.setActivityResultCallback(this);

        AppCompatActivity appCompatActivity = this.cordova.getActivity();

        String PathId, Country, Encrypted, UuidDevice, CountryFrame;

        // With argsFormat 1 the values come from named keys. Otherwise they come from fixed
        // positions: 0 country, 1 pathId, 2 uuidDevice, 3 encrypted, 4 countryFrame. A missing key
        // or index makes getString throw JSONException, which leaves execute before the camera
        // starts.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Country = obj.getString("country");
          PathId = obj.getString("pathId");
          UuidDevice = obj.getString("uuidDevice");
          CountryFrame = obj.getString("countryFrame");
          Encrypted = obj.getString("encrypted");
        }
        else
        {
          Country = args.getString(0);
          PathId = args.getString(1);
          UuidDevice = args.getString(2);
          CountryFrame = args.getString(4);
          Encrypted = args.getString(3);
        }

        // Only the exact lowercase string "true" enables encryption, so "TRUE", "1" or "yes" all
        // leave it off. The choice is stored in a field because the image is encrypted later, in
        // onActivityResult.
        if (Encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }


        // countryFrame comes from the caller here, whereas the document and passport actions fix
        // it to "generic" and "pasaporte". isGeneric is true for every document capture in this
        // class.
        IDNowAutoCameraController acController = new IDNowAutoCameraController.Builder(appCompatActivity, this.cordova.getActivity())
                .configuration(null)
                .PathId(PathId)
                .Country(Country)
                .UUIDDevice(UuidDevice)
                .DocumentCancelColor(DOCUMENT_CANCEL_COLOR)
                .DocumentDetectedColor(DOCUMENT_DETECTED_COLOR)
                .DocumentNonDetectedColor(DOCUMENT_NON_DETECTED_COLOR)
                .CountryFrame(CountryFrame)
                .isGeneric(true)
                .Build();

        // 1010 is the request code that onActivityResult matches for front, passport and
        // generic-document results. The back side uses 1011.
        acController.Start(1010,45000);

        return true;
      }
      case "retrieveBackDniData": {

        // The back action clears the flags too, although the 1011 branch always uses the key
        // "back" and never reads them.
        dniIsPassport = 0;
        dniIsGeneric = 0;
        this.globalCallback = callbackContext;

        cordova.setActivityResultCallback(this);

        AppCompatActivity appCompatActivity = this.cordova.getActivity();

        String PathId, Country, Encrypted, UuidDevice, CountryFrame;

        // Same argument layout as the front action, named or positional, with encrypted at index 3
        // and countryFrame at index 4.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Country = obj.getString("country");
          PathId = obj.getString("pathId");
          UuidDevice = obj.getString("uuidDevice");
          CountryFrame = obj.getString("countryFrame");
          Encrypted = obj.getString("encrypted");
        }
        else
        {
          Country = args.getString(0);
          PathId = args.getString(1);
          UuidDevice = args.getString(2);
          CountryFrame = args.getString(4);
          Encrypted = args.getString(3);
        }

        if (Encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }


        IDNowAutoCameraController acController = new IDNowAutoCameraController.Builder(appCompatActivity, this.cordova.getActivity())
                .configuration(null)
                .PathId(PathId)
                .Country(Country)
                .UUIDDevice(UuidDevice)
                .DocumentCancelColor(DOCUMENT_CANCEL_COLOR)
                .DocumentDetectedColor(DOCUMENT_DETECTED_COLOR)
                .DocumentNonDetectedColor(DOCUMENT_NON_DETECTED_COLOR)
                .CountryFrame(CountryFrame)
                .isGeneric(true)
                .Build();

        // Request code 1011 routes the result to the branch that reads getDniBack instead of
        // getDniFront.
        acController.Start(1011,45000);

        return true;
      }
      // No capture state is touched here, and the answer goes straight to this callbackContext,
      // not to globalCallback.
      case "getMAC4Auth": {
        String timeout, uuidTrx;

        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          timeout = obj.getString("timeout");
          uuidTrx = obj.getString("uuidTrx");
        }
        else
        {
          timeout = args.getString(0);
          uuidTrx = args.getString(1);
        }

        // timeout stays a string here and is parsed to an int inside the worker task, so a
        // non-numeric value comes back as IDNowSDKNativeError rather than a JSONException.
        getMAC4Auth(timeout, uuidTrx, callbackContext);

        return true;
      }
      // Face capture leaves shouldEncrypt and the document flags as they are. Its result is
      // returned unencrypted in the 16123 branch.
      case "retrieveZoomData": {
        this.globalCallback = callbackContext;

        cordova.setActivityResultCallback(this);

        AppCompatActivity appCompatActivity = this.cordova.getActivity();

        String AppId, BiometricDetails, Channel, ForwaredIp, AdditionalData, PathId, UserAgent, UserLocation, UuidDevice;

        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          UuidDevice = obj.getString("uuidDevice");
          UserAgent = obj.getString("userAgent");
          PathId = obj.getString("pathId");
          UserLocation = obj.getString("location");
          ForwaredIp = obj.getString("forwardedIp");
          Channel = obj.getString("channel");
          BiometricDetails = obj.getString("biometricDetails");
          AppId = obj.getString("appId");
          AdditionalData = obj.getString("additionalData");
        }
        else
        {
          // The positional layout skips indices 0, 1, 2 and 5. uuidDevice is at 3, userAgent at 4,
          // and pathId through additionalData at 6 to 12, so the JS side must send at least 13
          // entries or getString throws.
          UuidDevice = args.getString(3);
          UserAgent = args.getString(4);
          PathId = args.getString(6);
          UserLocation = args.getString(7);
          ForwaredIp = args.getString(8);
          Channel = args.getString(9);
          BiometricDetails = args.getString(10);
          AppId = args.getString(11);
          AdditionalData = args.getString(12);

        }

        // All three JalvoLia customizations are rebuilt for each capture.
        IDGetFaceController faceController = new IDGetFaceController.Builder(appCompatActivity, this.cordova.getActivity())
                .AdditionalData(AdditionalData)
                .AppId(AppId)
                .BiometricDetails(BiometricDetails)
                .Channel(Channel)
                .ForwardedIp(ForwaredIp)
                .PathId(PathId)
                .UserAgent(UserAgent)
                .UserLocation(UserLocation)
                .ZoomLoaderColor(FACE_STEP_LOADER_COLOR)
                .ZoomBackgroundLoadingColor(FACE_STEP_LOADING_BACKGROUND_COLOR)
                .ZoomMainCustomization(getMainCustomization())
                .ZoomLowLightCustomization(getLowLightCustomization())
                .ZoomDynamicCustomization(getDynamicCustomization())
                .animatedZL(false)
                .UuidDevice(UuidDevice)
                .Build();

        // onActivityResult reads the face outcome in its 16123 branch, from IDRetrievedData rather
        // than from the returned Intent.
        faceController.Start();
        return true;
      }
      case "retrieveDocumentData": {

        // Generic document capture, whose result goes out under "document". It always reads a
        // single JSON object, whatever argsFormat holds.
        dniIsGeneric=1;
        // With dniIsGeneric at 1 and the passport flag cleared, the 1010 branch sends the image
        // under "document".
        dniIsPassport = 0;

        this.globalCallback = callbackContext;

        cordova.setActivityResultCallback(this);

        AppCompatActivity appCompatActivity = this.cordova.getActivity();

        String PathId, Country, UuidDevice, Encrypted, CountryFrame;
        JSONObject obj = args.getJSONObject(0);

        Country = obj.getString("country");
        PathId = obj.getString("pathId");
        UuidDevice = obj.getString("uuidDevice");
        CountryFrame = obj.getString("countryFrame");
        Encrypted = obj.getString("encrypted");

        if (Encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }
        IDNowAutoCameraController acController = new IDNowAutoCameraController.Builder(appCompatActivity, this.cordova.getActivity())
                .configuration(null)
                .PathId(PathId)
                .Country(Country)
                .UUIDDevice(UuidDevice)
                .DocumentCancelColor(DOCUMENT_CANCEL_COLOR)
                .DocumentDetectedColor(DOCUMENT_DETECTED_COLOR)
                .DocumentNonDetectedColor(DOCUMENT_NON_DETECTED_COLOR)
                .CountryFrame("generic")
                .isGeneric(true)
                .Build();

        // Shares request code 1010 with front and passport captures, so only the two flags tell
        // them apart when the result arrives.
        acController.Start(1010,45000);

        return true;
      }
      case "retrievePhotoDocumentData": {

        // The document-kind flags are not reset here. They only matter for request 1010, and this
        // flow answers through request 1200.
        this.globalCallback = callbackContext;

        cordova.setActivityResultCallback(this);

        JSONObject obj = args.getJSONObject(0);
        String country = obj.getString("country");
        String pathId = obj.getString("pathId");
        String uuidDevice = obj.getString("uuidDevice");
        String encrypted = obj.getString("encrypted");

        // Kept in fields because the picker result arrives in onActivityResult, which copies them
        // into the reply next to the photo.
        this.countryData = country;
        this.pathIdData = pathId;
        this.uuidDeviceData = uuidDevice;

        if (encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }


        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // Started on the Cordova activity directly. The earlier setActivityResultCallback call is
        // what routes request 1200 back to this plugin's onActivityResult.
        cordova.getActivity().startActivityForResult(intent, 1200);

        return true;
      }
      case "retrievePassportData": {

        this.globalCallback = callbackContext;
        // Passport flag set and generic flag cleared, so the 1010 branch sends the image as
        // "passport".
        dniIsPassport = 1;
        dniIsGeneric = 0;

        cordova.setActivityResultCallback(this);

        AppCompatActivity appCompatActivity = this.cordova.getActivity();

        String PathId, Country, UuidDevice, Encrypted, CountryFrame;

        // Reads the same keys and positions as the front action, so countryFrame is still required
        // here even though it is not used.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Country = obj.getString("country");
          PathId = obj.getString("pathId");
          UuidDevice = obj.getString("uuidDevice");
          Encrypted = obj.getString("encrypted");
          CountryFrame = obj.getString("countryFrame");
        }
        else
        {
          Country = args.getString(0);
          PathId = args.getString(1);
          UuidDevice = args.getString(2);
          Encrypted = args.getString(3);
          CountryFrame = args.getString(4);
        }

        if (Encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }



        IDNowAutoCameraController acController = new IDNowAutoCameraController.Builder(appCompatActivity, this.cordova.getActivity())
                .configuration(null)
                .PathId(PathId)
                .Country(Country)
                .UUIDDevice(UuidDevice)
                .DocumentCancelColor(DOCUMENT_CANCEL_COLOR)
                .DocumentDetectedColor(DOCUMENT_DETECTED_COLOR)
                .DocumentNonDetectedColor(DOCUMENT_NON_DETECTED_COLOR)
                .CountryFrame("pasaporte")
                .isGeneric(true)
                .Build();

        acController.Start(1010,45000);

        return true;
      }
      case "retrievePDFDocumentData": {

        this.globalCallback = callbackContext;

        cordova.setActivityResultCallback(this);

        JSONObject obj = args.getJSONObject(0);
        String country = obj.getString("country");
        String pathId = obj.getString("pathId");
        String uuidDevice = obj.getString("uuidDevice");
        String encrypted = obj.getString("encrypted");

        // Stored for the 1300 branch, which echoes them back with the PDF.
        this.countryData = country;
        this.pathIdData = pathId;
        this.uuidDeviceData = uuidDevice;

        if (encrypted.equals("true")) {
          this.shouldEncrypt = 1;
        } else {
          this.shouldEncrypt = 0;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE); //by using this line only openable files will be fetched.

        // Request 1300 routes the pick to the branch that reads the whole file into memory and
        // Base64-encodes it.
        cordova.getActivity().startActivityForResult(intent, 1300);


        return true;
      }
      // data, key and secret reach the SDK unchanged. The plugin does no validation of its own and
      // returns the SDK result as text.
      case "saveSecureData": {
        String data, key, secret;
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          data = obj.getString("data");
          key = obj.getString("key");
          secret = obj.getString("secret");
        }
        else
        {
          data = args.getString(0);
          key = args.getString(1);
          secret = args.getString(2);
        }

        saveSecureData(data, key, secret, callbackContext);

        return true;
      }
      // Same argument layout as saveSecureData. The SDK's comparison result is returned as its
      // string form.
      case "compareSecureData": {
        String data, key, secret;
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          data = obj.getString("data");
          key = obj.getString("key");
          secret = obj.getString("secret");
        }
        else
        {
          data = args.getString(0);
          key = args.getString(1);
          secret = args.getString(2);
        }

        compareSecureData(data, key, secret, callbackContext);

        return true;
      }
      case "clearSecureData": {

        // Reads its key from a JSON object, whatever argsFormat holds.
        JSONObject obj = args.getJSONObject(0);
        String key = obj.getString("key");

        clearSecureData(key, callbackContext);

        return true;
      }
      // Takes no arguments. Whatever args holds is ignored.
      case "clearEnrollment": {

        clearEnrollment(callbackContext);

        return true;
      }
      // Takes no arguments. The token is sent back as a plain string.
      case "getSoftToken": {
        getSoftToken(callbackContext);
        return true;
      }
      case "getMessage": {
        String message;

        // A single value, read from the "message" key or from index 0.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          message = obj.getString("message");
        }
        else
        {
          message = args.getString(0);
        }

        getMessage(message, callbackContext);

        return true;
      }
      case "getDeviceStatusRequest": {
        String UserAgent, Channel, UserId, UserType, EnterpriseCode, AppId, ForwaredIp;
        // The named-key form reads "forwaredIp", whereas retrieveZoomData reads "forwardedIp", so
        // JS must use the spelling each action expects.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Channel = obj.getString("channel");
          AppId = obj.getString("appId");
          ForwaredIp = obj.getString("forwaredIp");
          UserAgent = obj.getString("userAgent");
          UserId = obj.getString("userId");
          UserType = obj.getString("userType");
          EnterpriseCode = obj.getString("enterpriseCode");
        }
        else
          {
            Channel = args.getString(0);
            AppId = args.getString(1);
            ForwaredIp = args.getString(2);
            UserAgent = args.getString(3);
            UserId = args.getString(4);
            UserType = args.getString(5);
            EnterpriseCode = args.getString(6);
          }

        getDeviceStatusRequest(Channel, AppId, ForwaredIp, UserAgent, UserId, UserType, EnterpriseCode, callbackContext);
        return true;
      }
      // Positional order is 0 code, 1 description, 2 serverEnrollmentKey, 3 uuidTransaction, 4
      // environmentsParams. environmentsParams arrives as a string and is parsed inside
      // processInitEnrollmentResponse.
      case "processInitEnrollmentResponse": {
        System.loadLibrary("Elliptic-Now");

        String code, description,serverEnrollmentKey, uuidTransaction, environmentsParams;
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          code = obj.getString("code");
          description = obj.getString("description");
          serverEnrollmentKey = obj.getString("serverEnrollmentKey");
          uuidTransaction = obj.getString("uuidTransaction");
          environmentsParams = obj.getString("environmentsParams");
        }
        else
          {
            code = args.getString(0);
            description = args.getString(1);
            serverEnrollmentKey = args.getString(2);
            uuidTransaction = args.getString(3);
            environmentsParams = args.getString(4);
          }

        processInitEnrollmentResponse(code, description, serverEnrollmentKey, uuidTransaction, environmentsParams, callbackContext);

        return true;
      }
      case "generateInitEnrollmentRequest": {
        System.loadLibrary("Elliptic-Now");

        String Channel, ForwaredIp, AppId, UserAgent, UserId, UserType, EnterpriseCode, notificationId, typeEnrollment;
        // The named key is "enrollmentType", while the register-path action reads the same value
        // from "typeEnrollment".
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Channel = obj.getString("channel");
          AppId = obj.getString("appId");
          ForwaredIp = obj.getString("forwaredIp");
          UserAgent = obj.getString("userAgent");
          UserId = obj.getString("userId");
          UserType = obj.getString("userType");
          EnterpriseCode = obj.getString("enterpriseCode");
          notificationId = obj.getString("notificationId");
          typeEnrollment = obj.getString("enrollmentType");
        }
        else
        {
          Channel = args.getString(0);
          AppId = args.getString(1);
          ForwaredIp = args.getString(2);
          UserAgent = args.getString(3);
          UserId = args.getString(4);
          UserType = args.getString(5);
          EnterpriseCode = args.getString(6);
          notificationId = args.getString(7);
          typeEnrollment = args.getString(8);
        }

        generateInitEnrollmentRequest(Channel, AppId, ForwaredIp, UserAgent, UserId, UserType, EnterpriseCode, notificationId, typeEnrollment, callbackContext);
        return true;
      }
      case "processfinishEnrollmentResponse": {
        System.loadLibrary("Elliptic-Now");

        String code, description, seed, finalScoring, serverEnrollmentKey2;
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          code = obj.getString("code");
          description = obj.getString("description");
          seed = obj.getString("seed");
          finalScoring = obj.getString("finalScoring");
          serverEnrollmentKey2 = obj.getString("serverEnrollmentKey2");
        }
        else
          {
            code = args.getString(0);
            description = args.getString(1);
            seed = args.getString(3);
            finalScoring = args.getString(2);
            serverEnrollmentKey2 = args.getString(4);
          }

        processfinishEnrollmentResponse(code, description, seed, finalScoring, serverEnrollmentKey2, callbackContext);

        return true;
      }
      case "generateFinishEnrollmentRequest": {
        System.loadLibrary("Elliptic-Now");

        String Channel, ForwaredIp, AppId, UserAgent, UserId, UserType, EnterpriseCode;
        // Same seven-field layout as getDeviceStatusRequest, named or positional.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Channel = obj.getString("channel");
          AppId = obj.getString("appId");
          ForwaredIp = obj.getString("forwaredIp");
          UserAgent = obj.getString("userAgent");
          UserId = obj.getString("userId");
          UserType = obj.getString("userType");
          EnterpriseCode = obj.getString("enterpriseCode");
        }
        else
          {
            Channel = args.getString(0);
            AppId = args.getString(1);
            ForwaredIp = args.getString(2);
            UserAgent = args.getString(3);
            UserId = args.getString(4);
            UserType = args.getString(5);
            EnterpriseCode = args.getString(6);
          }

        generateFinishEnrollmentRequest(Channel, AppId, ForwaredIp, UserAgent, UserId, UserType, EnterpriseCode, callbackContext);

        return true;
      }
      case "generateGetRegisterPathRequest": {
        System.loadLibrary("Elliptic-Now");

        String Channel, ForwaredIp, AppId, UserAgent, UserId, UserType, EnterpriseCode, typeEnrollment, segment;

        // Extends the seven common fields with typeEnrollment at index 7 and segment at index 8.
        if(argsFormat==1)
        {
          JSONObject obj = args.getJSONObject(0);
          Channel = obj.getString("channel");
          AppId = obj.getString("appId");
          ForwaredIp = obj.getString("forwaredIp");
          UserAgent = obj.getString("userAgent");
          UserId = obj.getString("userId");
          UserType = obj.getString("userType");
          EnterpriseCode = obj.getString("enterpriseCode");
          typeEnrollment = obj.getString("typeEnrollment");
          segment = obj.getString("segment");
        }
        else
          {
            Channel = args.getString(0);
            AppId = args.getString(1);
            ForwaredIp = args.getString(2);
            UserAgent = args.getString(3);
            UserId = args.getString(4);
            UserType = args.getString(5);
            EnterpriseCode = args.getString(6);
            typeEnrollment = args.getString(7);
            segment = args.getString(8);
          }

        generateGetRegisterPathRequest(Channel, AppId, ForwaredIp, UserAgent, UserId, UserType, EnterpriseCode, typeEnrollment, segment, callbackContext);

        return true;
      }
      // An unknown action returns false, which Cordova reports to JS as an invalid action. No
      // callback is invoked.
      default:
        return false;
    }

  }

  //region calls to IDNow SDK Methods

  private void getMessage(String message, final CallbackContext callback) {
    // Unlike the other SDK wrappers, this reads the context and activity inside the pool task
    // rather than on the calling thread. Any Throwable, including native-library errors, becomes
    // the single string IDNowSDKNativeError, so the cause never reaches JS.
    cordova.getThreadPool().execute(() -> {

      try {

        Context appContext = cordova.getActivity().getApplicationContext();
        Activity activity = this.cordova.getActivity();

        IDSecurityApiImpl api = new IDSecurityApiImpl();

         // The SDK result is serialised with its own toJson, not with JsonUtils as the enrollment
         // wrappers are.
         String jsonResponse = api.getMessage(appContext,activity,message).toJson();
         callback.success(jsonResponse);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });
  }

  /**
   * Context and activity are taken before the hand-off, so the pool task uses the values current
   * at call time. Each wrapper builds its own IDSecurityApiImpl, so no API instance is shared
   * between calls.
   */
  private void clearSecureData(String key, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Concatenating with "" converts the result through String.valueOf, so a primitive arrives
        // as its text and a null object as "null".
        String jsonResponse = "" + api.clearSecureData(appContext, activity, key);
        callback.success(jsonResponse);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  /**
   * The SDK result is serialised by JsonUtils.generateJsonRequest before being returned.
   */
  private void clearEnrollment(final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        String json = JsonUtils.generateJsonRequest(api.clearEnrollment(appContext, activity));

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void saveSecureData(String data, String key, String secret, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Stringified the same way as clearSecureData, so JS receives text rather than a JSON
        // object.
        String jsonResponse = "" + api.saveSecureData(appContext, activity, data, key, secret);
        callback.success(jsonResponse);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void compareSecureData(String data, String key, String secret, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // The comparison result is returned as text. Any failure, including a wrong secret that
        // makes the SDK throw, looks the same to JS: IDNowSDKNativeError.
        String jsonResponse = "" + api.compareSecureData(appContext, activity, data, key, secret);
        callback.success(jsonResponse);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void getSoftToken(final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // The token is passed through as returned, with no JSON wrapping.
        String token = api.getSoftToken(appContext, activity);

        callback.success(token);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void getMAC4Auth(String timeout, String uuidTrx, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        IDSecurityApiImpl api = new IDSecurityApiImpl();


        // Integer.parseInt accepts "30" as 30 but throws NumberFormatException for "30s" or "",
        // which the catch turns into IDNowSDKNativeError. The value sent back comes from
        // api.getPushToken.
        String r = api.getPushToken(appContext, activity, Integer.parseInt(timeout), uuidTrx);

        callback.success(r);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  /**
   * Channel, app id, forwarded IP and user agent go into CommonParamsRequest; user id, type and
   * enterprise code go into CommonUserDataRequest. The finish-enrollment, init-enrollment and
   * device-status wrappers build the same pair.
   */
  private void generateGetRegisterPathRequest(String Channel, String AppId, String ForwaredIp, String UserAgent, String UserId,String UserType, String EnterpriseCode, String typeEnrollment, String segment, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        CommonParamsRequest req = new CommonParamsRequest();
        req.setChannel(Channel);
        req.setAppId(AppId);
        req.setForwaredIp(ForwaredIp);
        req.setUserAgent(UserAgent);

        CommonUserDataRequest userReq = new CommonUserDataRequest();
        userReq.setUserId(UserId);
        userReq.setUserType(UserType);
        userReq.setEnterpriseCode(EnterpriseCode);

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Only the inner register-path request object is serialised, not the whole SDK result.
        String json = JsonUtils.generateJsonRequest(api.generateGetRegisterPathRequest(appContext,activity,req,userReq,typeEnrollment, segment,null).getRegisterPathRequest());

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void generateFinishEnrollmentRequest(String Channel, String AppId, String ForwaredIp, String UserAgent, String UserId,String UserType, String EnterpriseCode, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        CommonParamsRequest req = new CommonParamsRequest();
        req.setChannel(Channel);
        req.setAppId(AppId);
        req.setForwaredIp(ForwaredIp);
        req.setUserAgent(UserAgent);

        CommonUserDataRequest userReq = new CommonUserDataRequest();
        userReq.setUserId(UserId);
        userReq.setUserType(UserType);
        userReq.setEnterpriseCode(EnterpriseCode);

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Only getFinishEnrollmentRequest of the SDK result is returned to JS.
        String json = JsonUtils.generateJsonRequest(api.generateFinishEnrollmentRequest(appContext,activity,req,userReq,null).getFinishEnrollmentRequest());

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  /**
   * Rebuilds the server's finish-enrollment response from the separate strings JS passed, lets the
   * SDK process it, and returns only its IdNowCommonResponse as JSON.
   */
  private void processfinishEnrollmentResponse(String code, String description, String seed, String finalScoring, String serverEnrollmentKey2, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {
        IDSecurityApiImpl api = new IDSecurityApiImpl();

        FinishEnrollmentResponse response = new FinishEnrollmentResponse();

        response.setCode(code);
        response.setDescriptionStr(description);
        response.setServerEnrollmentKey2(serverEnrollmentKey2);
        response.setSeed(seed);
        response.setFinalScoring(finalScoring);

        IdNowCommonResponse commonResponse = api.processFinishEnrollmentResponse(appContext,activity,response).getIdNowCommonResponse();
        String json = JsonUtils.generateJsonRequest(commonResponse);

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });
  }

  private void processInitEnrollmentResponse(String code, String description, String serverEnrollmentKey, String uuidTransaction, String environmentsParams, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();
    cordova.getThreadPool().execute(() -> {

      try {
        IDSecurityApiImpl api = new IDSecurityApiImpl();

        InitEnrollmentResponse response = new InitEnrollmentResponse();

        response.setCode(code);
        response.setDescriptionStr(description);
        response.setServerEnrollmentKey(serverEnrollmentKey);
        response.setUuidTransaction(uuidTransaction);
        // processEnvironmentParams turns the environmentsParams string into the form the response
        // setter takes. If it throws, the catch below reports IDNowSDKNativeError and initRegula
        // is never called.
        response.setEnvironmentsParams(EnrollmentServicesResponseParser.processEnvironmentParams(environmentsParams));

        IdNowCommonResponse commonResponse = api.processInitEnrollmentResponse(appContext, activity, response).getIdNowCommonResponse();

        // Saved before initRegula so the callback builds on the unmodified text. For example, "OK"
        // with message "ready" gives "OK ready", and a null message gives "OK null".
        String responseDescription = commonResponse.getDescription();

        // The JS reply is sent from initRegula's completion callback. This call therefore answers
        // only after that provider setup reports back, whatever boolean it reports, and its
        // description carries the provider's status.
        IDNowProviders.Companion.initRegula(
                appContext,activity,(initialized, message) -> {
                  commonResponse.setDescription(responseDescription +" "+message);
                  callback.success(JsonUtils.generateJsonRequest(commonResponse));
                  // A Kotlin function type must return Unit, so the Java lambda returns
                  // Unit.INSTANCE.
                  return Unit.INSTANCE;
                }
        );
      } catch (Throwable t) {
        // Covers the completion lambda only if initRegula runs it before returning. If it runs
        // later, an exception inside it escapes this try.
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void generateInitEnrollmentRequest(String Channel, String AppId, String ForwaredIp, String UserAgent, String UserId,String UserType, String EnterpriseCode, String notificationId, String typeEnrollment, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        CommonParamsRequest req = new CommonParamsRequest();
        req.setChannel(Channel);
        req.setAppId(AppId);
        req.setForwaredIp(ForwaredIp);
        req.setUserAgent(UserAgent);

        CommonUserDataRequest userReq = new CommonUserDataRequest();
        userReq.setUserId(UserId);
        userReq.setUserType(UserType);
        userReq.setEnterpriseCode(EnterpriseCode);

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Passes null for three of the SDK arguments, with notificationId and typeEnrollment in
        // between. Only getInitEnrollmentRequest is serialised.
        String json = JsonUtils.generateJsonRequest(api.generateInitEnrollmentRequest(appContext,activity,req,
                                                                                        userReq,
                                                                                        null,
                                                                                        null,
                                                                                        notificationId,
                                                                                        typeEnrollment,null).getInitEnrollmentRequest());

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }

  private void getDeviceStatusRequest(String Channel, String AppId, String ForwaredIp, String UserAgent, String UserId,String UserType, String EnterpriseCode, final CallbackContext callback) {

    Context appContext = cordova.getActivity().getApplicationContext();
    Activity activity = this.cordova.getActivity();

    cordova.getThreadPool().execute(() -> {

      try {

        CommonParamsRequest req = new CommonParamsRequest();
        req.setChannel(Channel);
        req.setAppId(AppId);
        req.setForwaredIp(ForwaredIp);
        req.setUserAgent(UserAgent);

        CommonUserDataRequest userReq = new CommonUserDataRequest();
        userReq.setUserId(UserId);
        userReq.setUserType(UserType);
        userReq.setEnterpriseCode(EnterpriseCode);

        IDSecurityApiImpl api = new IDSecurityApiImpl();

        // Only the device-status request object is returned to JS, serialised by JsonUtils.
        String json = JsonUtils.generateJsonRequest(api.generateDeviceStatusRequest(appContext,activity,req,userReq,null).getDeviceStatusRequest());

        callback.success(json);

      } catch (Throwable t) {
        callback.error("IDNowSDKNativeError");
      }

    });

  }


  //endregion

  //region callbacks

  @Override
  public void onActivityResult(int requestCode, final int resultCode, Intent data) {
    // The outer catch turns any unexpected Throwable into GENERAL_ERROR on the pending callback.
    // Examples are a null Intent from a picker or an image decode failure. The inner catches
    // handle only JSONException.
    try {
      // Request 1010 serves front, passport and generic-document capture. Result code 17 is
      // success; 18, 19 and 20 map to capture error, timeout and user cancel; any other code gives
      // GENERAL_ERROR.
      if (requestCode == 1010) {
        if (resultCode == 17) {

          // Captured data comes from IDRetrievedData.getCurrentRetrievedData(), not from the
          // returned Intent, which camera results never read.
          String json = IDRetrievedData.getCurrentRetrievedData().getJsonBodyDni();
          String front = IDRetrievedData.getCurrentRetrievedData().getDniFront();

          JSONObject obj = new JSONObject();

          IDSecurityApiImpl api = new IDSecurityApiImpl();

          Context appContext = this.cordova.getActivity().getApplicationContext();
          AppCompatActivity activity = this.cordova.getActivity();

          try
          {
            obj.put("jsonBody", json);

            if (this.shouldEncrypt == 1) //Encrypt
            {
              // Encryption runs before the empty check, so an empty capture is still passed to
              // encryptString and its output is then discarded.
              String encryptedFront = api.encryptString(appContext, activity, front);

              // An empty front is always sent as "front": "", even for passport or generic
              // captures.
              if (front.equals("")) {
                obj.put("front", "");
              } else {
                if(this.dniIsPassport==1)
                {
                  //passport=front
                  obj.put("passport", encryptedFront);
                }else if (this.dniIsGeneric==1)
                {
                  //document=front
                  obj.put("document",encryptedFront);
                }else {
                  //front=front
                  obj.put("front", encryptedFront);
                }

              }
            }
            else //DontEncrypt
            {
              // Without encryption the key follows the flags: passport when dniIsPassport is 1,
              // else document when dniIsGeneric is 1, else front. An empty string is sent as it
              // is.
              if(this.dniIsPassport==1)
              {
                obj.put("passport", front);
              }else if (this.dniIsGeneric==1)
              {
                obj.put("document",front);
              }else {
                obj.put("front", front);
              }
            }

            // Clears the stored front image once it has been copied into the reply. jsonBody is
            // left in the holder.
            IDRetrievedData.getCurrentRetrievedData().setDniFront("");

            this.globalCallback.success(obj.toString());

          }catch (JSONException e) {
            this.globalCallback.error("Error Parsing Native Data Onboarding");
          }

        } else if (resultCode == 18) {
          this.globalCallback.error("GENERAL_ERROR_CAPTURE");
        } else if (resultCode == 19) {
          this.globalCallback.error("RESULT_CODE_TIMEOUT");
        } else if (resultCode == 20) {
          this.globalCallback.error("RESULT_CODE_USER_CANCELLED");
        } else {
          this.globalCallback.error("GENERAL_ERROR");
        }

      }
      else if (requestCode == 1011) {
        // Back results use the same result codes and error strings as request 1010.
        if (resultCode == 17) {

          String json = IDRetrievedData.getCurrentRetrievedData().getJsonBodyDni();
          String back = IDRetrievedData.getCurrentRetrievedData().getDniBack();

          JSONObject obj = new JSONObject();
          IDSecurityApiImpl api = new IDSecurityApiImpl();

          Context appContext = this.cordova.getActivity().getApplicationContext();
          AppCompatActivity activity = this.cordova.getActivity();

          try
          {
            obj.put("jsonBody", json);

            if (this.shouldEncrypt == 1) //Encrypt
            {
              // The encrypted value is written first and then replaced by "" when back is empty.
              // JSONObject.put overwrites an existing key, so an empty back yields "back": "".
              String encryptedBackDni = api.encryptString(appContext, activity, back);
              obj.put("back", encryptedBackDni);

              if (back.equals("")) {
                obj.put("back", "");
              }
            }
            else //DontEncrypt
            {
              obj.put("back", back);
            }

            // The stored back image is cleared only after it has been placed in the reply.
            IDRetrievedData.getCurrentRetrievedData().setDniBack("");
            this.globalCallback.success(obj.toString());

          }catch (JSONException e) {
            this.globalCallback.error("Error Parsing Native Data Onboarding");
          }

        } else if (resultCode == 18) {
          this.globalCallback.error("GENERAL_ERROR_CAPTURE");
        } else if (resultCode == 19) {
          this.globalCallback.error("RESULT_CODE_TIMEOUT");
        } else if (resultCode == 20) {
          this.globalCallback.error("RESULT_CODE_USER_CANCELLED");
        } else {
          this.globalCallback.error("GENERAL_ERROR");
        }
      } else if (requestCode == 16123) {
        // Face results: 16124 is success, 16126 user cancel and 16127 timeout. 16125 and any other
        // code give GENERAL_ERROR_ZOOM.
        if (resultCode == 16124) {

          String selfie = IDRetrievedData.getCurrentRetrievedData().getSelfie();
          String faceMap = IDRetrievedData.getCurrentRetrievedData().getFaceMap();
          String zoomSessionId = IDRetrievedData.getCurrentRetrievedData().getSessionId();
          String jsonBody = IDRetrievedData.getCurrentRetrievedData().getJsonBody();

          JSONObject obj = new JSONObject();

          try
          {
            // Face data is sent unencrypted whatever shouldEncrypt holds, and the stored values
            // are not cleared afterwards.
            obj.put("selfie", selfie);
            obj.put("faceMap", faceMap);
            obj.put("sessionId", zoomSessionId);
            obj.put("jsonBody", jsonBody);

            this.globalCallback.success(obj.toString());

          }catch (JSONException e) {
            this.globalCallback.error("Error Parsing Native Data Onboarding");
          }

        } else if (resultCode == 16126) {
          this.globalCallback.error("RESULT_CODE_USER_CANCELLED");
        } else if (resultCode == 16125) {
          this.globalCallback.error("GENERAL_ERROR_ZOOM");
        } else if (resultCode == 16127) {
          this.globalCallback.error("RESULT_CODE_TIMEOUT");
        } else {
          this.globalCallback.error("GENERAL_ERROR_ZOOM");
        }
      } else if (requestCode == 1200) {

        // resultCode is not checked here. If the picker returns without an Intent, data.getData()
        // throws and the outer catch answers GENERAL_ERROR.
        Uri selectedImage = data.getData();
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(cordova.getActivity().getContentResolver(), selectedImage);
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // Re-encodes the picked image as JPEG at quality 50, whatever its original format.
        // Base64.DEFAULT then wraps lines, so 300,000 JPEG bytes become 400,000 characters plus
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String encodedPhoto = Base64.encodeToString(b, Base64.DEFAULT);

        JSONObject obj = new JSONObject();

        try {

          // Echoes the values stored by retrievePhotoDocumentData. If a different flow ran in
          // between, its values are not mixed in, because only photo and PDF set these fields.
          obj.put("pathId", this.pathIdData);
          obj.put("uuidDevice", this.uuidDeviceData);
          obj.put("country", this.countryData);

          if (this.shouldEncrypt == 1) //Encrypt
          {

            Context appContext = this.cordova.getActivity().getApplicationContext();
            AppCompatActivity activity = this.cordova.getActivity();

            IDSecurityApiImpl api = new IDSecurityApiImpl();

            // Encrypts the Base64 text, not the raw JPEG bytes, so the reply's photo is the cipher
            // text of the encoded string.
            String encryptedPhoto = api.encryptString(appContext, activity, encodedPhoto);
            obj.put("photo", encryptedPhoto);

          } else //DontEncrypt
          {
            obj.put("photo", encodedPhoto);
          }

          this.globalCallback.success(obj.toString());

        } catch (JSONException e) {
          this.globalCallback.error("Error Parsing Native Data Onboarding");
        }

      } else if (requestCode == 1300) {

        // As with photos, resultCode is not checked, and a missing Intent or a null stream ends in
        // GENERAL_ERROR through the outer catch.
        Uri selectedImage = data.getData();
        ByteArrayOutputStream byteArrayPdfStream = new ByteArrayOutputStream();
        // try-with-resources closes the stream even if a read fails. The file is copied in chunks
        // of up to 8192 bytes; a 20,000-byte PDF typically reads 8192, 8192, 3616, then -1.
        try (InputStream iStream = cordova.getActivity().getContentResolver().openInputStream(selectedImage)) {
          byte[] buffer = new byte[8192];
          for (int len; (len = iStream.read(buffer)) != -1; ) {
            byteArrayPdfStream.write(buffer, 0, len);
          }
        }
        byte[] b = byteArrayPdfStream.toByteArray();
        // The whole PDF is held in memory both as bytes and as Base64 text, about four thirds of
        // its size plus line breaks.
        String encodedPdf = Base64.encodeToString(b, Base64.DEFAULT);

        JSONObject obj = new JSONObject();

        try {

          obj.put("pathId", this.pathIdData);
          obj.put("uuidDevice", this.uuidDeviceData);
          obj.put("country", this.countryData);

          if (this.shouldEncrypt == 1) //Encrypt
          {

            Context appContext = this.cordova.getActivity().getApplicationContext();
            AppCompatActivity activity = this.cordova.getActivity();

            IDSecurityApiImpl api = new IDSecurityApiImpl();

            // As with photos, the Base64 text is what gets encrypted.
            String encryptedPdf = api.encryptString(appContext, activity, encodedPdf);
            obj.put("pdf", encryptedPdf);

          } else //DontEncrypt
          {
            obj.put("pdf", encodedPdf);
          }

          this.globalCallback.success(obj.toString());

        } catch (JSONException e) {
          this.globalCallback.error("Error Parsing Native Data Onboarding");
        }

      } else {
        // Any other request code routed to this plugin is answered with GENERAL_ERROR on the
        // stored callback.
        this.globalCallback.error("GENERAL_ERROR");
      }
    }
    catch (Throwable t) {
      this.globalCallback.error("GENERAL_ERROR");
    }
  }

  //endregion
}
