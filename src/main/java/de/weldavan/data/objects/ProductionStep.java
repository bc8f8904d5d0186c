/*
 * One workflow step holding its description from the production_step row.
 */
package de.weldavan.data.objects;

import java.io.Serializable;

public class ProductionStep implements Serializable {

  private static final long serialVersionUID = 5524103362858195016L;

  private String            desc;

  public ProductionStep(String desc) {
    this.desc = desc;
  }

  public String getDesc() {
    return desc;
  }
}
