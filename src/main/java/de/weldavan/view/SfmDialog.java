/*
 * Starts a stand-alone JavaFX window loaded from SfmDialog.fxml, which is found next to
 * SfmDialogController, and shows it at 1200 by 600 pixels.
 */
package de.weldavan.view;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class SfmDialog extends Application {

    @Override
    public void start(Stage primaryStage) {
    	try { 
    	    // If loading fails, the stack trace is printed and no window is shown.
    	    Parent root = FXMLLoader.load(SfmDialogController.class.getResource("SfmDialog.fxml"));
            primaryStage.setTitle("My Application");
            primaryStage.setScene(new Scene(root));
            primaryStage.setHeight(600);
            primaryStage.setWidth(1200);
        	primaryStage.show();
        } 
    	catch(Exception e) {
    	    e.printStackTrace();
    	}
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // launch returns only after the JavaFX application has exited; the code after it then
        // builds a second Stage from the same FXML but never shows it.
        launch(args);
        
        Stage dialog = null;
	    try {
	        dialog = new Stage();
	        Parent root = FXMLLoader.load(SfmDialogController.class.getResource("SfmDialog.fxml"));
	        dialog.setTitle("My Application");
	        dialog.setScene(new Scene(root));
	        
	    } catch (Exception e) {
			e.printStackTrace();
		}
    }

}
