/*
 * Serializable part data: tag number, colour text and state. Only the state can change; MesServer
 * sets it to FINISH when the part's order finishes.
 */
package de.weldavan.data.objects;

import java.io.Serializable;

/**
 * A workpiece, identified by its RFID tag.
 */
public class Part implements Serializable {

  private static final long serialVersionUID = -4620914477104580731L;

  private int               rfid;
  private String            webColor;
  private PartState         partState;

  public Part(int rfid, String webColor, PartState partState) {
    this.rfid = rfid;
    this.webColor = webColor;
    this.partState = partState;
  }

  public int getRfid() {
    return rfid;
  }

  public String getWebColor() {
    return webColor;
  }

  public PartState getPartState() {
    return partState;
  }

  public void setPartState(PartState partState) {
    this.partState = partState;
  }
}
