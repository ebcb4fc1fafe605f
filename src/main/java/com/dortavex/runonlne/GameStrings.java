/*
 * Holds static display text for the game: a privacy page URL, a credits line naming the vendor,
 * control instructions and a story line. The vendor is read from AppInfo when this class is first
 * initialized, so later changes to it are not reflected.
 */
package com.dortavex.runonlne;

import unnamed.AppInfo;

public final class GameStrings {

  public static String privacyUrl = "http://apps.example/pp/pp.html";
  // Credits text.
  public static String creditsText = "This game is developed purely for fun by " + AppInfo.appVendor;
  // Controls text.
  public static String controlsText = " Tap to fire or 2 key to realese missile/press fire or missile button.";
  public static String storyText = "you are a pilot of a heavy airoplane.you need to get to the end of the level destroying as many enemy units" +
                                           "on your way as possiable.";
}
