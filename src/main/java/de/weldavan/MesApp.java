package de.weldavan;

import de.weldavan.view.MesMainView;

import java.io.IOException;

import javafx.application.Application;

import org.apache.log4j.PropertyConfigurator;

/**
 * Start of the MES: the server, its web listener on port 8042 and the main window. When the window
 * closes, the web listener stops.
 */
public class MesApp {

  public static final String version = "1.0";

  /**
   * The one MesService of the program.
   */
  public static MesService   ms;

  public static void main(String[] args) throws IOException {
    PropertyConfigurator.configure("log4j.properties");
    MesServer server = new MesServer();
    ms = server;
    WebListener web = new WebListener(server, 8042);
    web.start();
    // MesMainView.main would initialize MesMainView, whose static tables need the JavaFX toolkit
    // that only launch starts; so the class is handed to launch uninitialized.
    try {
      Application.launch(MesMainView.class, args);
    }
    finally {
      web.stop();
    }
  }
}
