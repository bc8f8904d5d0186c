/*
 * Shows a six-slot store as two stacked JavaFX canvases: a static background of slot shapes and a
 * foreground layer with the part held in each slot. Updates from the remote service arrive through
 * a registered listener, which passes them to doUpdate; on the FX thread setPart records the part
 * and starts a three-second slide animation, and repaint redraws both layers. All state is static
 * and shared: parts holds current contents and aniParts the animation per slot, both indexed by
 * slot number minus one.
 */
package de.weldavan.view;

import de.weldavan.MesApp;
import de.weldavan.PartListener;
import de.weldavan.Utils;
import de.weldavan.data.objects.Part;
import de.weldavan.data.objects.PartState;

import java.io.Serializable;
import java.rmi.RemoteException;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.apache.log4j.Logger;

public class StoreView 
{
	private static Logger log = Logger.getLogger(StoreView.class.getName());
	
	static final int HEIGHT = 280;
	static final int  WIDHT = 470;
	
	static Canvas storeLayer = new Canvas(WIDHT, HEIGHT);
	static Canvas partsLayer = new Canvas(WIDHT, HEIGHT);
	
	static Part[] parts = new Part[6];
	static PartAnimation[] aniParts = new PartAnimation[6];
	
	/**
	 * Registered in getView; its callback can arrive off the FX thread, so it only forwards to
	 * doUpdate.
	 */
	static class PartUpdateListener implements PartListener, Serializable
	{
		private static final long serialVersionUID = 3199558289044473990L;
		
		@Override
		public void updatePart(final Part p, final int no) throws RemoteException 
		{
			log.debug("part update auf client angestossen...");
			StoreView.doUpdate(p, no);
		}
	}
	
	/**
	 * Platform.runLater moves setPart and repaint onto the FX application thread, where canvases
	 * may be drawn, and keeps updates in arrival order.
	 */
	public static void doUpdate(final Part p, final int no)
	{
		log.debug("update einplanen");
		Platform.runLater(new Runnable() 
		{	

			@Override
			public void run() 
			{
				log.debug("update wird jetzt ausgefuehrt...");
				log.debug("...setPart...");
				setPart(p, no);
				log.debug("...repaint...");
				StoreView.repaint();
				log.debug("update ist jetzt vollst\u00e4ndig.");
			}
		});
	}
	
	/**
	 * The parts canvas is brought to front so parts draw over the slot shapes; since a JavaFX node
	 * has one parent, the static canvases move into whichever pane was built last.
	 */
	public static Pane getView()
	{		
		Pane pane = new Pane();
		
		pane.getChildren().add(storeLayer);
		pane.getChildren().add(partsLayer);
		partsLayer.toFront();
		
		try 
		{
			MesApp.ms.addPartListener(new PartUpdateListener());
			log.debug("Part Listener geadded");
		} 
		catch (RemoteException e) 
		{
			// Registration failure is only logged; the view still appears but will not receive
			// updates.
			log.error("Problem adding PartListener", e);
			e.printStackTrace();
		} 
		
		repaint();
		
		return pane;
	}
	
	public static Part[] getParts()
	{
		return parts;
	}
	
	/**
	 * place runs 1 to 6; 0 or 7 throws. A null part on an occupied slot slides the old entry out,
	 * and it stays in aniParts to be drawn until hidden; a non-null part gets a fresh slide-in
	 * animation.
	 */
	public static void setPart(Part p, int place)
	{
		if(parts[place-1] != null && p == null)
			aniParts[place-1].releaseFromStock();
		
		if(p != null)
		{
			aniParts[place-1] = new PartAnimation();
			aniParts[place-1].part = p;
			aniParts[place-1].placeIntoStock();
		}
			
		parts[place-1] = p;
	}
	
	
	static void repaint()
	{
		GraphicsContext gc = storeLayer.getGraphicsContext2D();
		gc.setLineWidth(0);
		gc.setFill(Color.web("167B6D"));
		gc.setFill(MyColor.CONTROL_1);
		gc.fillRect(0, 0, WIDHT, HEIGHT);
		
		gc.setFill(Color.web("#FEEFDA"));	
		gc.setFill(MyColor.CONTROL_2);
		
		// Column x is i*150+20; the rectangle covers the outer half, y 0 to 65 on top and 215 to
		// 280 below, so each slot opens toward its edge.
		for(int i = 0; i<3; i++)
		{
			for(int j = 0; j<2; j++)
			{
				gc.fillOval(i*150+20, j*150, 130, 130);
				gc.fillRect(i*150+20, j*215, 130, 65);
			}
		}
		
		gc = partsLayer.getGraphicsContext2D();
		gc.clearRect(0, 0, WIDHT, WIDHT);
		
		gc.setLineWidth(0);
		gc.setTextAlign(TextAlignment.CENTER);
		gc.setFont(Font.font("Arial", FontWeight.BOLD, 36));
		
		// Parts
		int place = 0;
		// Column by column: place = i*2+j, so the top row holds slots 1, 3, 5 and the bottom 2, 4,
		// 6.
		for(int i = 0; i<3; i++)
		{
			for(int j = 0; j<2; j++)
			{				
				if(aniParts[place] != null)
				{
					gc.setFill(Color.web(aniParts[place].part.getWebColor()));
					
					double v = aniParts[place].visible.doubleValue();		
					
					// top row slides in from above, bottom row from below
					double yPos = j==0 ? 1.25*v-120 : HEIGHT-v*1.25;
					
					gc.fillOval(i*150+25, yPos, 120, 120);
					gc.setFill(Utils.getForeGroundColorBasedOnBGBrightness(Color.web(aniParts[place].part.getWebColor())));
					gc.setTextAlign(TextAlignment.CENTER);
					gc.setFont(Font.font("Arial", FontWeight.BOLD, 36));
					gc.fillText(aniParts[place].part.getRfid() + "", i*150+85, yPos+70);

					if(aniParts[place].part.getPartState() == PartState.RAW)
					{
						gc.setFont(Font.font("Arial", FontWeight.NORMAL, 20));
						gc.fillText("ROH", i*150+85, yPos+95);
					}
					else
					{
						gc.setFont(Font.font("Arial", FontWeight.NORMAL, 20));
						gc.fillText("FERTIG", i*150+85, yPos+95);
					}
				}
				gc.setTextAlign(TextAlignment.LEFT);
				gc.setFont(Font.font("Arial", FontWeight.NORMAL, 18));
				gc.setFill(MyColor.FONT_SMALL);
				// Slot numbers are drawn even for empty slots, at y 15 on top and 270 below.
				gc.fillText((place+1) + "", i*150+25, j*255+15);
								
				place++;
			}
		}
	}
	
	/**
	 * The Timeline only changes visible; the AnimationTimer repaints every frame so the slide is
	 * seen.
	 */
	static class PartAnimation
	{		
		public DoubleProperty visible = new SimpleDoubleProperty();
		public Part part;
		
		public void releaseFromStock()
		{
			Timeline timeline = new Timeline(
				new KeyFrame(Duration.seconds(0),
					new KeyValue(visible, 100)),
				new KeyFrame(Duration.seconds(3),
					new KeyValue(visible, 0)));
			
			AnimationTimer timer = new AnimationTimer()
			{
				@Override
				public void handle(long now) 
				{
					repaint();
					// intValue truncates, so the timer stops once visible drops below 1.
					if(visible.intValue() == 0)
						stop();
				}
			};
			timer.start();
			timeline.playFromStart();
		}
		
		public void placeIntoStock()
		{
			Timeline timeline = new Timeline(
					new KeyFrame(Duration.seconds(0),
						new KeyValue(visible, 0)),
					new KeyFrame(Duration.seconds(3),
						new KeyValue(visible, 100)));
				
				AnimationTimer timer = new AnimationTimer()
				{
					@Override
					public void handle(long now) 
					{
						repaint();
						// Stops only when the Timeline reaches its end value of 100.
						if(visible.intValue() == 100)
							stop();
					}
				};
				timer.start();
				timeline.playFromStart();
		}
	}
}
