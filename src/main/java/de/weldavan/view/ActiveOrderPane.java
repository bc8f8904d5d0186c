/*
 * Draws one order's workflow card on two stacked canvases of fixed size. The back canvas holds
 * only a solid fill, and the front canvas is cleared and redrawn on every change. Each setter
 * updates its state and then calls repaint, so the picture always matches the current order and
 * active flag. With no order set, only a centered placeholder text is drawn.
 */
package de.weldavan.view;

import de.weldavan.Utils;
import de.weldavan.data.objects.Order;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

public class ActiveOrderPane extends Pane {

  final static int HEIGHT  = 242;
  final static int WIDHT   = 470;

  Order            order   = null;

  /**
   * Marks whether a process step is running; it only adds the highlight band and does not depend
   * on an order being set.
   */
  boolean          isActive;

  Canvas           backgCanv;
  Canvas           canv;

  GraphicsContext  gcb;
  GraphicsContext  gc;

  public ActiveOrderPane() {
    backgCanv = new Canvas(WIDHT, HEIGHT);

    canv = new Canvas(WIDHT, HEIGHT);

    gcb = backgCanv.getGraphicsContext2D();
    gc = canv.getGraphicsContext2D();

    getChildren().add(backgCanv);
    getChildren().add(canv);
    // The front canvas must lie above the filled background canvas, or clearRect would reveal
    // nothing and the drawings would be hidden.
    canv.toFront();
    repaint();
  }

  public void startProcess() {
    isActive = true;
    repaint();
  }

  public void endProcess() {
    isActive = false;
    repaint();
  }

  public void setOrder(Order o) {
    order = o;
    repaint();
  }

  public Order getOrder() {
    return order;
  }

  /**
   * Tests only whether an order is set, not the isActive flag.
   */
  public boolean isActiveOrder() {
    if (order != null)
      return true;
    else
      return false;
  }

  private void repaint() {
    // Hintergrund-Canvas füllen
    gcb.setLineWidth(0);
    gcb.setFill(MyColor.CONTROL_1);
    gcb.fillRect(0, 0, WIDHT, HEIGHT);

    // Canvas clearen
    gc.clearRect(0, 0, WIDHT, HEIGHT);

    if (order != null) {

      // draw backgound for workflow
      gc.setFill(MyColor.CONTROL_2);
      // The workflow area runs from y = 80 to the bottom edge. The four one-pixel lines at y = 80,
      // 130, 180 and 230 split it into 50-pixel rows.
      gc.fillRect(50, 80, WIDHT - 50, HEIGHT - 80);

      // draw lines for workflow
      for (int i = 0; i < 4; i++) {
        gc.setFill(MyColor.CONTROL_1);
        gc.fillRect(50, 50 * i + 80, WIDHT - 50, 1);
      }

      // draw curve for workflow
      String imagePath = "de/weldavan/res/Pfeil.png";
      // A plain path with no URL scheme is resolved against the classpath, and the image is loaded
      // again on every repaint.
      Image image = new Image(imagePath);
      gc.drawImage(image, 7, 135, 35, 45);

      // draw markup for activ step
      if (isActive) {
        gc.setFill(MyColor.HIGH_LIGHT);
        // The highlight covers the row from y = 130 to y = 180, which is where the first open step
        // is written (baseline 160).
        gc.fillRect(50, 130, WIDHT - 50, 50);
      }

      gc.setFill(Color.web(order.getWebColor()));
      // The 40-pixel circle is centered at (25, 37), so the RFID text is centered at x = 25 with a
      // baseline of 45. Its text color comes from Utils, based on the order's own color.
      gc.fillOval(5, 17, 40, 40);

      gc.setFill(
          Utils.getForeGroundColorBasedOnBGBrightness(Color
              .web(order.getWebColor())));
      gc.setTextAlign(TextAlignment.CENTER);
      gc.setFont(Font.font("Arial", FontWeight.BOLD, 20));
      gc.fillText(order.getPart().getRfid() + "", 25, 45);

      gc.setFill(MyColor.FONT);
      gc.setTextAlign(TextAlignment.LEFT);
      gc.setFont(Font.font("Arial", FontWeight.BOLD, 20));
      gc.fillText(
          order.getProduct().getName() + " (" + order.getId() + ", "
              + order.getCostumer().getContact() + ")",
          55, 30);
      gc.fillText(order.getVariant().getName(), 55, 55);

      gc.setFill(MyColor.CONTROL_1);
      gc.setTextAlign(TextAlignment.LEFT);
      gc.setFont(Font.font("Arial", FontWeight.NORMAL, 20));
      // TEXT für den letzten erledigten Schritt des work flows:
      if (order.getActStep() > 0)
        gc.fillText(
            order.getVariant().getWorkflow()
                .get(order.getActStep() - 1).getDesc(),
            70, 110);

      gc.setFill(MyColor.FONT);

      // TEXT für die offenen Schritte des work flows
      int maxSteps = order.getVariant().getWorkflow().size();
      // Open steps start at index actStep and sit at y = 160, 210, 260 and so on, while the last
      // finished step (actStep - 1) goes above them at y = 110. For example, with 3 steps and
      // actStep 1, step 0 is drawn at 110 and steps 1 and 2 at 160 and 210. Rows past HEIGHT = 242
      // fall outside the canvas.
      for (int i = 0; i < (maxSteps - order.getActStep()); i++)
        gc.fillText(
            order.getVariant().getWorkflow()
                .get(order.getActStep() + i).getDesc(),
            70, 160 + i * 50);
    }
    else {
      gc.setFill(MyColor.CONTROL_2);
      gc.setTextAlign(TextAlignment.CENTER);
      gc.setFont(Font.font("Arial", FontWeight.BOLD, 40));
      gc.fillText("kein aktiver Auftrag", WIDHT / 2, HEIGHT / 2);
    }
  }
}
