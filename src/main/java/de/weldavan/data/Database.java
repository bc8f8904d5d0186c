package de.weldavan.data;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.h2.tools.RunScript;

/**
 * The embedded H2 database of the MES. One connection is opened on first use and shared by the
 * whole program; opening it creates the schema where the tables are missing.
 */
public class Database {
  private static Logger     log = Logger.getLogger(Database.class.getName());

  /**
   * A file mesdb.mv.db in the working directory. The system property mes.db points elsewhere; the
   * tests use it for an in-memory database.
   */
  public static final String URL = System.getProperty("mes.db", "jdbc:h2:./mesdb");

  private static Connection connection;

  public static synchronized Connection getConnection() throws SQLException {
    if (connection == null) {
      Connection con = DriverManager.getConnection(URL, "sa", "");
      try (Reader schema = new InputStreamReader(
          Database.class.getResourceAsStream("schema.sql"), StandardCharsets.UTF_8)) {
        RunScript.execute(con, schema);
      }
      catch (Exception e) {
        con.close();
        throw new SQLException("Schema konnte nicht angelegt werden", e);
      }
      connection = con;
    }
    return connection;
  }

  /**
   * Runs the whole script file, a learning situation, against the database.
   */
  public static void setup(String script) {
    try (Reader reader = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
      RunScript.execute(getConnection(), reader);
      log.info("Lernsituation geladen: " + script);
    }
    catch (Exception e) {
      log.error("problem running the script " + script + ":", e);
    }
  }

  /**
   * Opens the script in the desktop's text editor. Nothing happens where the Desktop API has no
   * edit action.
   */
  public static void editUserScript(String script) {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.EDIT)) {
      try {
        Desktop.getDesktop().edit(new File(script));
      }
      catch (Exception e) {
        log.error("problem opening the script " + script + ":", e);
      }
    }
  }
}
