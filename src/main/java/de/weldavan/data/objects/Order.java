/*
 * Serializable order data, built by MesServer from one joined row and passed to the listeners.
 * Only state, actStep and stepActive can change; MesServer.nextStep sets them and writes them
 * back.
 */
package de.weldavan.data.objects;

import java.io.Serializable;

/**
 * A customer's order for one variant of a product, made from one part. actStep counts the finished
 * steps of the variant's workflow; while stepActive is set, the step at index actStep is running.
 */
public class Order implements Serializable {

  private static final long serialVersionUID = 6045284961570925467L;

  private int               id;
  private Product           product;
  private Variant           variant;
  private Costumer          costumer;
  private Part              part;
  /**
   * The colour of the order row, kept apart from the part's own colour.
   */
  private String            webColor;
  private OrderState        state;
  /**
   * After the last step it equals the workflow size, e.g. 5 for five steps, and is then no step
   * index.
   */
  private int               actStep;
  private boolean           stepActive;

  public Order(int id, Product product, Variant variant, Costumer costumer,
      Part part, String webColor, OrderState state, int actStep,
      boolean stepActive) {
    this.id = id;
    this.product = product;
    this.variant = variant;
    this.costumer = costumer;
    this.part = part;
    this.webColor = webColor;
    this.state = state;
    this.actStep = actStep;
    this.stepActive = stepActive;
  }

  public int getId() {
    return id;
  }

  public Product getProduct() {
    return product;
  }

  public Variant getVariant() {
    return variant;
  }

  public Costumer getCostumer() {
    return costumer;
  }

  public Part getPart() {
    return part;
  }

  public String getWebColor() {
    return webColor;
  }

  public OrderState getState() {
    return state;
  }

  public void setState(OrderState state) {
    this.state = state;
  }

  public int getActStep() {
    return actStep;
  }

  public void setActStep(int actStep) {
    this.actStep = actStep;
  }

  public boolean isStepActive() {
    return stepActive;
  }

  public void setStepActive(boolean stepActive) {
    this.stepActive = stepActive;
  }
}
