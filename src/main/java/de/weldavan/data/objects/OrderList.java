/*
 * Order list with its own serialVersionUID, the result type of getAllOrdersByState.
 */
package de.weldavan.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList extends ArrayList<Order> implements Serializable {

  private static final long serialVersionUID = -236835012397123106L;
}
