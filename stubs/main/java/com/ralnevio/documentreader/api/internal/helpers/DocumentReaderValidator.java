// Stand-in for the document reader SDK's DocumentReaderValidator: input and state checks that report failures to the completion.
package com.ralnevio.documentreader.api.internal.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IBasePrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

public class DocumentReaderValidator {

    private static boolean fail(IDocumentReaderCompletion completion, int code, String message) {
        if (completion != null) completion.onCompleted(4, null, new DocumentReaderException(code, message));
        return false;
    }

    private static boolean hasAll(Object[] inputs) {
        if (inputs == null) return false;
        for (Object input : inputs) {
            if (input == null) return false;
        }
        return true;
    }

    /** Every input must be present. */
    public static boolean performProcessingInputCheck(IDocumentReaderCompletion completion, Object... inputs) {
        if (completion == null) return false;
        return hasAll(inputs) || fail(completion, 400, "The input data is incorrect");
    }

    /** The reader must be initialized unless processing is online, and every input present. */
    public static boolean performRecognizeProcessingInputCheck(IDocumentReaderCompletion completion, OnlineProcessingConfig online, Object... inputs) {
        if (completion == null) return false;
        if (online == null && !DocumentReader.Instance().isReady())
            return fail(completion, 500, "Document Reader is not initialized");
        return hasAll(inputs) || fail(completion, 400, "The input data is incorrect");
    }

    /** True when the call cannot go on; the completion is told why when it exists. */
    public static boolean isInvalidInputCheck(IDocumentReaderCompletion completion, Object... inputs) {
        if (completion == null) return true;
        return !performProcessingInputCheck(completion, inputs);
    }

    public static boolean performActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isShowing) {
        return performActivityStartInputCheck(context, completion, isShowing, null);
    }

    public static boolean performActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isShowing, OnlineProcessingConfig online) {
        if (completion == null) return false;
        if (context == null) return fail(completion, 400, "Context passed is null");
        if (isShowing) return fail(completion, 500, "Activity is already shown");
        if (online == null && !DocumentReader.Instance().isReady())
            return fail(completion, 500, "Document Reader is not initialized");
        return true;
    }

    public static boolean performRfidActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isReading) {
        return performActivityStartInputCheck(context, completion, isReading);
    }

    public static boolean performProcessingRfidInputCheck(IDocumentReaderCompletion completion, Object tag) {
        return performRecognizeProcessingInputCheck(completion, null, tag);
    }

    public static boolean isCameraAvailableForUse(Context context, DocumentReaderScenario scenario, int cameraId) {
        return scenario != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The process params must name one of the available scenarios. */
    public static boolean performScenarioCheck(IDocumentReaderCompletion completion) {
        if (CoreScenarioUtil.getDefaultScenario(null) != null) return true;
        return fail(completion, 500, "Scenario is not available: " + DocumentReader.Instance().processParams().getScenario());
    }

    public static boolean prepareDatabaseCheck(Context context, String dbID, IBasePrepareCompletion completion, boolean inProgress) {
        if (completion == null) return false;
        String error = context == null ? "Context passed is null" : dbID == null ? "Database ID is null"
                : inProgress ? "Database preparation already in progress" : null;
        if (error != null) completion.onPrepareCompleted(false, new DocumentReaderException(400, error));
        return error == null;
    }

    public static boolean runAutoUpdateCheck(Context context, String dbID, IBasePrepareCompletion completion, boolean inProgress) {
        return prepareDatabaseCheck(context, dbID, completion, inProgress);
    }
}
