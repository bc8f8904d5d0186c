/*
 * Shows a live table of clients, one row per distinct id and IP, with each client's last request
 * and its time. Remote request events arrive through ClientUpdateListener and are passed to
 * newData on the JavaFX thread. newData updates or adds the row and appends a copy to a history
 * list. Double-clicking the table opens a window listing that history. getView builds the columns
 * and registers the listener with the service.
 */
package de.weldavan.view;

import de.weldavan.ClientListener;
import de.weldavan.MesApp;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class ClientView {

  /**
   * Table row model. It has only plain getters, so the table reads the values once and needs a
   * refresh after changes.
   */
  public static class ActiveClient {
    private SimpleStringProperty id;
    private SimpleStringProperty   name;
    private SimpleStringProperty   ip;
    private SimpleStringProperty   lastRequest;
    private SimpleStringProperty   lastRequestTime;

    private ActiveClient(String id, String name, String ip,
        String lastRequest) {
      this.id = new SimpleStringProperty(id);
      this.name = new SimpleStringProperty(name);
      this.ip = new SimpleStringProperty(ip);
      this.lastRequest = new SimpleStringProperty(lastRequest);
      this.lastRequestTime = new SimpleStringProperty();
      // The field is already set; this call also stamps lastRequestTime with the moment of
      // creation.
      setLastRequest(lastRequest);
    }

    public String getId() {
      return id.get();
    }

    public String getName() {
      return name.get();
    }

    public String getIp() {
      return ip.get();
    }

    public String getLastRequest() {
      return lastRequest.get();
    }
    
    public String getLastRequestTime() {
      return lastRequestTime.get();
    }

    public void setId(String id) {
      this.id.set(id);
    }

    public void setName(String name) {
      this.name.set(name);
    }

    public void setIp(String ip) {
      this.ip.set(ip);
    }

    public void setLastRequest(String lastRequest) {
      // The time is formatted as hours:minutes:seconds of the local clock, so rows from different
      // days are not told apart.
      SimpleDateFormat sdfr = new SimpleDateFormat("HH:mm:ss");
      try{
        lastRequestTime.set(sdfr.format(new Date()));
      }
      catch(Exception e){
          
      }
      this.lastRequest.set(lastRequest);
    }

    @Override
    public ActiveClient clone() {
      return new ActiveClient(id.get(), name.get(), ip.get(),
          lastRequest.get());
    }

  }

  private static TableView                table = new TableView();
  /**
   * Current rows, one per client id and IP pair, bound to the main table in getView.
   */
  private static ObservableList<ActiveClient> data  = FXCollections.observableArrayList();
  /**
   * Gets one copy per request. Nothing removes entries, so it keeps growing.
   */
  private static ObservableList<ActiveClient> histData  = FXCollections.observableArrayList();
  final HBox hb = new HBox();

  /**
   * Receives request events from the service; it is Serializable so it can be passed to
   * addClientListener.
   */
  static class ClientUpdateListener implements ClientListener,
                                   Serializable {
    private static final long serialVersionUID =
                                         3843617088709212772L;

    @Override
    public void newClientRequest(final int mid, final String name,
        final String ip, final String request) throws RemoteException {
      // RMI callbacks arrive on a non-JavaFX thread, and table data may only be changed on the
      // JavaFX application thread.
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
          newData(mid, name, ip, request);
        }
      });
    }
  }

  static void newData(int mid, String name, String ip,
      String request) {
    ActiveClient aac = null;
    for (ActiveClient ac : data) {
      // A row matches only when both id and IP are equal; if several match, the last one found is
      // used.
      if (ac.getId().equals(mid + "") && ac.getIp().equals(ip)) {
        aac = ac;
      }
    }
    if (aac == null) {
      aac = new ActiveClient(mid + "", name, ip, request);
      data.add(aac);
    }

    aac.setLastRequest(request);
    // PropertyValueFactory finds no idProperty()-style accessors on ActiveClient, so it wraps
    // plain getter values that don't update themselves; refresh makes the table read them again.
    table.refresh();
    
    
    // A snapshot is stored, so later updates to the live row leave history entries unchanged.
    histData.add(aac.clone());
    

  }


  /**
   * Each call adds another set of columns and registers another listener, so it is meant to be
   * called once.
   */
  public static TableView getView() {
    table.setEditable(true);
    TableColumn idCol = new TableColumn("id");
    idCol.setMaxWidth(20);
    // Property names resolve to the getters of ActiveClient, such as "lastRequestTime" to
    // getLastRequestTime.
    idCol.setCellValueFactory(new PropertyValueFactory("id"));

    TableColumn nameCol = new TableColumn("name");
    nameCol.setCellValueFactory(new PropertyValueFactory("name"));

    TableColumn ipCol = new TableColumn("ip");
    ipCol.setMinWidth(100);
    ipCol.setCellValueFactory(new PropertyValueFactory("ip"));

    TableColumn lastRequestCol = new TableColumn("last request");
    lastRequestCol.setCellValueFactory(new PropertyValueFactory(
        "lastRequest"));

    TableColumn lastRequestTimeCol = new TableColumn("last time");
    lastRequestTimeCol.setCellValueFactory(new PropertyValueFactory(
        "lastRequestTime"));

    table.setItems(data);
    table.getColumns().addAll(idCol, nameCol, ipCol, lastRequestCol, lastRequestTimeCol);
    table.setOnMouseClicked(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent mouseEvent) {
        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
          // Only a left-button double click opens the history. Each one builds a new window with
          // its own columns.
          if (mouseEvent.getClickCount() == 2) {
            System.out.println("double  ...");
            
            TableView logTable = new TableView();
            TableColumn idCol = new TableColumn("id");
            idCol.setMaxWidth(20);
            idCol.setCellValueFactory(new PropertyValueFactory("id"));
            
            TableColumn nameCol = new TableColumn("name");
            nameCol.setCellValueFactory(new PropertyValueFactory("name"));
            
            TableColumn ipCol = new TableColumn("ip");
            ipCol.setMinWidth(100);
            ipCol.setCellValueFactory(new PropertyValueFactory("ip"));
            
            TableColumn lastRequestCol = new TableColumn("last request");
            lastRequestCol.setCellValueFactory(new PropertyValueFactory(
                "lastRequest"));
                
            TableColumn lastRequestTimeCol = new TableColumn("last time");
            lastRequestTimeCol.setCellValueFactory(new PropertyValueFactory(
                "lastRequestTime"));
            
            // The window shares the same histData list, so requests arriving while it is open
            // appear in it.
            logTable.setItems(histData);
            logTable.getColumns().addAll(idCol, nameCol, ipCol, lastRequestCol, lastRequestTimeCol);
            StackPane secondaryLayout = new StackPane();
            secondaryLayout.getChildren().add(logTable);

            Scene secondScene = new Scene(secondaryLayout, 400, 600);
                      
            // New window (Stage)
            Stage newWindow = new Stage();
            newWindow.setTitle("SPS-MES communcation hstory log");
            newWindow.setScene(secondScene);
            newWindow.show();
            
          } 
        }
      }
    });

    try {
      // If registration fails, the stack trace is printed and the table is still returned, but it
      // will receive no updates.
      MesApp.ms.addClientListener(new ClientUpdateListener());
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }

    return table;
  }


}
