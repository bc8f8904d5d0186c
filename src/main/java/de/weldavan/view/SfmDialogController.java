package de.weldavan.view;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.AnchorPane;

/**
 * Controller for SfmDialog.fxml. FXMLLoader injects the fields by matching their names to the
 * fx:id values, so renaming a field breaks the binding.
 */
public class SfmDialogController implements Initializable {

    @FXML // fx:id="detailPane"
    private AnchorPane detailPane; // Value injected by FXMLLoader

    @FXML // fx:id="bntDelete"
    private Button bntDelete; // Value injected by FXMLLoader

    @FXML // fx:id="bntSave"
    private Button bntSave; // Value injected by FXMLLoader

    @FXML // fx:id="bntNew"
    private Button bntNew; // Value injected by FXMLLoader

    @FXML // fx:id="bntCancel"
    private Button bntCancel; // Value injected by FXMLLoader

    @FXML // fx:id="lstObjects"
    private ListView<?> lstObjects; // Value injected by FXMLLoader

    @FXML // fx:id="lblObject"
    private Label lblObject; // Value injected by FXMLLoader

    @FXML
    void newObject(ActionEvent event) {
    	// Currently the only visible effect of the dialog's buttons.
    	lblObject.setText("neu");
    }

    @FXML
    void deleteObject(ActionEvent event) {

    }

    @FXML
    void saveObject(ActionEvent event) {

    }

    @FXML
    void cancel(ActionEvent event) {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }
}
