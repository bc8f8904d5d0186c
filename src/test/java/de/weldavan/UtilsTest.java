/*
 * Checks that the foreground picked for a background is black on light colours and white on dark
 * ones.
 */
package de.weldavan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class UtilsTest {

  @Test
  void blackOnLightAndWhiteOnDarkBackgrounds() {
    // A saturated yellow counts as light.
    assertEquals(Color.BLACK, Utils.getForeGroundColorBasedOnBGBrightness(Color.web("#ffd700")));
    assertEquals(Color.BLACK, Utils.getForeGroundColorBasedOnBGBrightness(Color.WHITE));
    assertEquals(Color.WHITE, Utils.getForeGroundColorBasedOnBGBrightness(Color.web("#1e3a5f")));
    // full blue is bright as a colour, but dark to the eye
    assertEquals(Color.WHITE, Utils.getForeGroundColorBasedOnBGBrightness(Color.web("#0000ff")));
  }
}
