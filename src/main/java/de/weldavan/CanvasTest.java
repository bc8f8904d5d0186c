/*
 * Animates a ball bouncing diagonally across a 200 by 200 canvas. A Timeline only changes two
 * coordinate properties, while an AnimationTimer redraws the whole canvas every frame from their
 * current values, so the two never call each other and share only x and y. The background is
 * repainted before the ball in each frame, so no trail of old positions is left.
 */
package de.weldavan;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

public class CanvasTest extends Application {
  // Canvas Abmessungen
  public static final double W = 200;
  public static final double H = 200;
  // Kugeldurchmesser
  public static final double D = 20;

  @Override
  public void start(Stage stage) {
    final DoubleProperty x = new SimpleDoubleProperty();
    final DoubleProperty y = new SimpleDoubleProperty();

    // Timeline für die X und Y Koordinaten mit Autoendlosanimation
    Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(0),
                                                  new KeyValue(x, 0),
                                                  new KeyValue(y, 0)),
                                     new KeyFrame(Duration.seconds(3),
                                                  new KeyValue(x, W - D),
                                                  new KeyValue(y, H - D)));
    // The keyframes move the ball's top-left corner from (0, 0) to (W - D, H - D) = (180, 180)
    // over 3 s, which keeps the 20-pixel oval inside the canvas at its far end (180 + 20 = 200).
    // Auto reverse with an indefinite cycle count sends it back along the same diagonal forever.
    timeline.setAutoReverse(true);
    timeline.setCycleCount(Timeline.INDEFINITE);

    final Canvas canvas = new Canvas(W, H);

    // Animations-Timer um die Kugel zu rendern
    AnimationTimer timer = new AnimationTimer() {
      // Called once per rendered frame; the timestamp is ignored because the position comes from
      // the properties the timeline is interpolating.
      public void handle(long now) {
        // Aktuelles Canvas clearen und Hintergrundfarbe setzen
        GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.setFill(Color.CORNSILK);
        gc.fillRect(0, 0, W, H);
        // Grünen Ball malen
        gc.setFill(Color.FORESTGREEN);
        gc.fillOval(x.doubleValue(), y.doubleValue(), D, D);
      }
    };

    // Szene erstellen und anzeigen
    stage.setScene(new Scene(new Group(canvas)));
    stage.show();

    // Both animations start only after the stage is shown, so the first frames already draw into a
    // visible canvas.
    timer.start();
    timeline.play();
  }

  public static void main(String[] args) {
    launch(args);
  }
}
