/*
 * Stages of an order, used by getAllOrdersByState to select orders.
 */
package de.weldavan.data.objects;

public enum OrderState {
  PLANED,
  IN_PRODUCTION,
  FINISH
}
