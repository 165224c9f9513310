/*
 * Declares an empty class that holds no fields or methods.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors;

public class DataThemeHelpers {

}
