package de.weldavan.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A variant of a product with its workflow, the production steps in the order they are done.
 */
public class Variant implements Serializable {

  private static final long        serialVersionUID = -7734254109541166921L;

  private String                   name;
  private ArrayList<ProductionStep> workflow         = new ArrayList<ProductionStep>();

  public Variant(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public ArrayList<ProductionStep> getWorkflow() {
    return workflow;
  }
}
