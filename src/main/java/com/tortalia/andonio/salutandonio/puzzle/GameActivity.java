/*
 * Runs a drag-and-drop jigsaw. The image saved as "puzzle" in the app's files directory is cut
 * into a 3 by 3 grid of tiles. Each tile sits inside a piece rectangle with its own shadow, and
 * the pieces fly out to random spots to the right of the board. AndEngine drives the setup in
 * order: engine options, engine, resources, scene, then population, which builds the pieces and
 * starts PlayGame. Each piece's touch handler uses checkOverlap and setHighestDepth, which keep
 * the pieces' z indices a permutation of 0..n-1, so only the topmost piece under a finger moves; a
 * piece dragged within 15 units of its slot snaps and locks, and when every tile is placed a sound
 * and text play and an interstitial may show. A Firebase value under "ads" decides whether the
 * banner and interstitial load, and closing the interstitial finishes the activity.
 */
package com.tortalia.andonio.salutandonio.puzzle;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tortalia.andonio.salutandonio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameActivity extends LayoutGameActivity{ 

    private Scene mScene;
    private Camera mCamera;
    /**
     * Camera and scene are 900 by 650 units; every layout number below, from the board at 20..620
     * to the scatter strip, is computed against these two sizes.
     */
    private static int HEIGHT = 650;
    private static final int WIDTH = 900;
	
	//Textureregion for images and buttons
    ITextureRegion backTexture;
    /**
     * Puzzle image cut into COLUMNCOUNT by ROWCOUNT tiles; tile index i is drawn by piece i, and
     * its slot is Xcoordinate[i], Ycoordinate[i].
     */
    ITiledTextureRegion textureRegion;
    private ITextureRegion btnNormalTextureRegion;
    private ITextureRegion background_region;
    
    /**
     * White board behind the guide image; a released piece that still overlaps it is sent back to
     * where it was picked up instead of staying where dropped.
     */
    private Rectangle gridBack;
    
	private int MY_DATA_CHECK_CODE = 0;
	private IFont mFont;
	private Text mGameOverText;
	int imageRes;
	
	/**
	 * Overwritten to 3 by 3 in onCreate, which has to happen before onCreateResources splits the
	 * texture into tiles.
	 */
	private int COLUMNCOUNT = 4,ROWCOUNT=4;
	Engine engine; //game engine object
	ButtonSprite playButton; //button to start the game
	EngineOptions engineOptions;
	/**
	 * Pieces in tile order. Once PlayGame has run, their z indices are a permutation of 0..size-1,
	 * which checkOverlap, setHighestDepth and isHighestDepth all rely on.
	 */
	ArrayList<Rectangle> pezzetti = new ArrayList<Rectangle>();
	/**
	 * Shadows, index-aligned with pezzetti; both lists are filled together in onPopulateScene.
	 */
	ArrayList<Rectangle> ombre = new ArrayList<Rectangle>();
	private Sprite backSprite;
	/**
	 * Pieces placed in the current round; reaching the tile count triggers the win sequence and
	 * resets it to 0.
	 */
	private int counter = 0;
	private Sound incastro, congratulations;
    
    // ===========================================================
    // Image size, margin
    // ===========================================================
    private int IMAGEWIDTH;
    private int IMAGEHEIGHT;
    private static final int IMAGEMARGIN = 20;

    /**
     * Per-tile and whole-board sizes, set in onPopulateScene from the tiled region; a 600 by 600
     * atlas split 3 by 3 gives tiles of 200 and a board of 600.
     */
    private float TILEWIDTH, TILEHEIGHT, TILESUMWIDTH, TILESUMHEIGHT;
    
    
    /**
     * Slot centres each piece must reach; a piece counts as placed only when its position equals
     * these values exactly.
     */
    float[] Xcoordinate;
    float[] Ycoordinate;
    /**
     * Return point of each piece: its scatter spot from PlayGame, then the finger position where
     * its latest drag started.
     */
    float[] finalXcoordinate;
    float[] finalYcoordinate;


	private AdRequest adRequest;


	private AdView adView;


	private InterstitialAd interstitial;


	/**
	 * Kept so onDestroy can detach exactly this listener from the same "ads" reference.
	 */
	private ValueEventListener adsListener;


    
    @Override
    public void onCreate(Bundle pSavedInstanceState)
    {

    	super.onCreate(pSavedInstanceState);

		// getExtras() is null when the launching intent carries no extras, so the caller has to
		// supply an "image" extra.
		imageRes = getIntent().getExtras().getInt("image");

    	// The atlas is created at this size and split into this grid, giving 200 by 200 tiles.
    	IMAGEWIDTH=600;
    	IMAGEHEIGHT=600;
    	COLUMNCOUNT=3;
    	ROWCOUNT=3;

		adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("DF73F3A34B9F1AD72BD8B6D9B059A895")
				.build();

		// The banner lives in the Android layout from getLayoutID, so it can only be looked up
		// after super.onCreate has set that content view.
		adView = findViewById(R.id.ad);
		interstitial = new InterstitialAd(this);

		// An empty id leaves the interstitial without a unit id; the Firebase callback then skips
		// loading it, so isLoaded stays false and the back button simply finishes.
		if(!getString(R.string.interstitial_id).isEmpty()){
			interstitial.setAdUnitId(getString(R.string.interstitial_id));
		}
		// Closing the interstitial always ends the activity, which is why the back button shows it
		// in place of calling finish.
		interstitial.setAdListener(new AdListener() {
	    						@Override
	    						public void onAdClosed() {
	    							super.onAdClosed();
	    							finish();

	    						}
	    					});

	    // The listener stays registered until onDestroy, so every change to "ads" re-runs it. Only
	    // the value "1" enables ads; anything else, or no value, hides the banner.
	    adsListener = FirebaseDatabase.getInstance().getReference().child("ads").addValueEventListener(
	    							new ValueEventListener() {
	    								@Override
	    								public void onDataChange(DataSnapshot dataSnapshot) {
	    									if (dataSnapshot != null) {

	    										// String.valueOf turns a missing value into the text
	    										// "null", which falls to the hiding branch.
	    										if (String.valueOf(dataSnapshot.getValue()).equals("1")) {
	    											if (!getString(R.string.banner_id).equals("")) {
	    												adView.loadAd(adRequest);
	    											} else {
	    												adView.setVisibility(View.GONE);
	    											}
	    											if (!getString(R.string.interstitial_id).equals("")) {
	    												interstitial.loadAd(adRequest);
	    											}
	    										} else {
	    											adView.setVisibility(View.GONE);
	    										}
	    									}
	    								}

	    								@Override
	    								public void onCancelled(@NonNull DatabaseError databaseError) {

	    								}
	    							});
		
    }
    
    @Override
    public void onStart() {
      super.onStart();
    }
    
    
    @Override
    public void onBackPressed() {
	    	  try {
	    			
	    			// With an ad loaded, the activity ends later through onAdClosed; otherwise, or
	    			// if showing throws, it ends at once.
	    			if(interstitial.isLoaded())
	      				interstitial.show();
	    			else
	    				finish();
	    	  }
	    	  catch(Exception e)
	    	  {
	    		  finish();
	    	  }
    }
    
 
    
    @Override
    protected void onPause() {
    	super.onPause();
  	}
    
    @Override
    protected void onResume() {
      // engineOptions is only set by onCreateEngineOptions, so this relies on that having run
      // before the first resume; it keeps the screen on during play.
      engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
      super.onResume();
    }
    
    @Override
    public void onStop() {
      super.onStop();
    }
   
	@Override
	public EngineOptions onCreateEngineOptions() {
	
		// Fixed 900 by 650 view; FillResolutionPolicy stretches it over the whole surface without
		// keeping the aspect ratio.
		mCamera = new Camera(0, 0, WIDTH, HEIGHT);
 		engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		// Sound support has to be on before SoundFactory can create the two effects in
		// onCreateResources.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		return engineOptions;
	 
	}
	
	// Engine with special options (FixedStepEngine)
		@Override
		public Engine onCreateEngine(EngineOptions pEngineOptions)
		{
			// Using the fixed step engine
			engine = new FixedStepEngine(pEngineOptions, 60); // 60 updates per second
			
			return engine;
		}
	
	@Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
		
		// An unreadable sound asset is only logged, and loading goes on with that effect left
		// unset.
		try {
			//Music preloading
			incastro = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "incastro.wav");
			incastro.setVolume(0.6f);
			congratulations = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "CLAP.WAV");
			congratulations.setVolume(1.0f);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 256 by 256 font atlas holding a bold 26 px white default typeface, used only for the win
		// text.
		mFont = FontFactory.create(this.mEngine.getFontManager(), this.mEngine
				.getTextureManager(), 256, 256, Typeface.create(
				Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.WHITE_ARGB_PACKED_INT);
		mFont.load();
		   
		// Load the puzzle image from the app files
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), IMAGEWIDTH, IMAGEHEIGHT, TextureOptions.NEAREST);
		// One file source feeds two atlases: one cut into tiles for the pieces, one kept whole for
		// the faint guide image on the board.
		final FileBitmapTextureAtlasSource source = FileBitmapTextureAtlasSource.create(new File(getFilesDir(),"puzzle"));
		
		
		// Tiles are numbered row by row from the image's top-left, so tile 0 is the top-left piece
		// and tile 3 starts the second row.
		textureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromSource(bitmapTextureAtlas, source, 0, 0, COLUMNCOUNT, ROWCOUNT);
		bitmapTextureAtlas.load();
		
		//backTexture
		BitmapTextureAtlas backTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), IMAGEWIDTH, IMAGEHEIGHT, TextureOptions.DEFAULT);
	    backTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(backTextureAtlas, source, 0, 0);
		backTextureAtlas.load();
		
		//background image
		AssetBitmapTexture bg_texture = new AssetBitmapTexture(engine.getTextureManager(), getAssets(), "gfx/background.jpg", BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		bg_texture.load();
        background_region = TextureRegionFactory.extractFromTexture(bg_texture);
		
		// Load button resources
		AssetBitmapTexture buttonBitmapTexture = new AssetBitmapTexture(engine.getTextureManager(), this.getAssets(), "gfx/play.png", BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		buttonBitmapTexture.load();
		btnNormalTextureRegion = TextureRegionFactory.extractFromTexture(buttonBitmapTexture);
			
		// Has to come last, because AndEngine only moves on to onCreateScene after this callback.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
		
		mScene = new Scene();
		// With binding on, a piece that got ACTION_DOWN keeps receiving MOVE and UP events even
		// when the finger outruns it, which dragging depends on.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
			
			// Create and add a background sprite to the scene set as a background
		backSprite = new Sprite(WIDTH/2, HEIGHT*0.5f, WIDTH, HEIGHT, background_region, mEngine.getVertexBufferObjectManager());
		SpriteBackground sBackground = new SpriteBackground(backSprite);
		mScene.setBackground(sBackground);
		mScene.setBackgroundEnabled(true);
		engine.setScene(mScene);
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}
	
	
	/**
	 * Decides which piece owns a touch at scene point (x, y). Positions are centres, so each
	 * piece's box is its centre plus or minus half its scaled size; at scale 0.6 the 202-unit
	 * piece reaches 60.6 units each way. Among all pieces whose box holds the point, the one with
	 * the greatest z index wins, and callers compare the result with themselves to drop touches
	 * meant for a piece above. Placed pieces stay in pezzetti and still take part.
	 */
	public IEntity checkOverlap(IEntity currentEntity, float x, float y)
	{
	  // If the current entity is already the one with the highest Z-Index return it as there's no entity above us
	  if(isHighestDepth(currentEntity))
	    return currentEntity;
	 
	  // Create a list to store entities we're overlapping
	  ArrayList<IEntity> overlapList = new ArrayList<IEntity>();
	 
	  // Get the count of the children
	  int childrenCount = pezzetti.size();
	 
	  // Iterate through all of the children
	  for(int i = 0; i<childrenCount; i++)
	  {
	    // Get the current iteration's entity
	    IEntity child = pezzetti.get(i);
	 
	    // Get some helper variables
	    float childMinX = child.getX()-(child.getWidth()*child.getScaleX())/2;
	    float childMaxX = child.getX()+(child.getWidth()*child.getScaleX())/2;
	    float childMinY = child.getY()-(child.getHeight()*child.getScaleY())/2;
	    float childMaxY = child.getY()+(child.getHeight()*child.getScaleY())/2;
	 
	    // Check whether the touch position is inside the bounds of the iterated child
	    if(x>=childMinX && x<=childMaxX && y>=childMinY && y<=childMaxY)
	    {
	      // Add the child to the list as the child is overlapping
	      overlapList.add(child);
	    }
	  }
	 
	  // If the list of overlaps has more than 0 elements
	  if(overlapList.size()>0)
	  {
	    // Starts from the first match so the maximum is taken over overlapping pieces only; z
	    // indices 2 and 5 under the finger give 5.
	    int maxZIndex = overlapList.get(0).getZIndex();
	 
	    for(int i=0; i < overlapList.size(); i++)
	    {
	      maxZIndex = Math.max(maxZIndex, overlapList.get(i).getZIndex());
	    }
	 
	    // Return the entity with the highest Z-Index in the area
	    return getEntityAtZIndex(maxZIndex);
	  }
	 
	  // Return the current entity if no overlapped entities exist
	  return currentEntity;
	}
	
	/**
	 * Raises e to the top z index and lowers by one every piece that was above it, so the z
	 * indices stay a permutation: with 9 pieces and e at 3, e becomes 8 and the pieces at 4..8
	 * become 3..7. Each lowered piece's shadow, found at the same index in ombre, is lowered too,
	 * and e's shadow takes e's new z index.
	 */
	public void setHighestDepth(IEntity e, IEntity shadow)
	{
	  // If entity is already the top one there is nothing to do
	  if(isHighestDepth(e))
	    return;
	 
	  // Get the highest depth
	  int highestDepth = pezzetti.size()-1;
	 
	  // Get the current entity's depth
	  int currentDepth = e.getZIndex();
	 
	  // Set the entity to the max depth
	  e.setZIndex(highestDepth);
	  shadow.setZIndex(highestDepth);//mettiamo in testa anche l ombra
	 
	  // Get the amount of children
	  int childCount = pezzetti.size();
	 
	  // Iterate through children
	  for(int i=0; i<childCount; i++)
	  {
	    // Get the current entity in iteration 
	    IEntity currentEntity = pezzetti.get(i);
	    IEntity shadowEntity = ombre.get(i);
	    // If the current entity is other than the one we assigned to the max depth, and is greater than our entity assigned max depth,
	    //    then set the entity to a depth one lower than it's currently at.
	    if(!currentEntity.equals(e) && currentEntity.getZIndex()>currentDepth)
	    {
	      currentEntity.setZIndex(currentEntity.getZIndex()-1);
	      shadowEntity.setZIndex(shadowEntity.getZIndex()-1);
	    }
	  }
	 
	  // New z indices only change drawing order once the scene re-sorts its children.
	  mScene.sortChildren();
	}
	
	/**
	 * Top means z index size-1, the value setHighestDepth assigns.
	 */
	private Boolean isHighestDepth(IEntity e)
	{
	  // Check if entity depth is highest
	  return (e.getZIndex()==pezzetti.size()-1);
	}
	
	/**
	 * Linear search by z index; returns null when no piece has z, which checkOverlap avoids by
	 * passing a z index taken from a piece.
	 */
	private IEntity getEntityAtZIndex(int z)
	{
	  // Iterate through all children
	  for(int i=0; i<pezzetti.size(); i++)
	    // If current entity in iteration's z index is match
	    if(z==pezzetti.get(i).getZIndex())
	      // Return found entity
	      return pezzetti.get(i);
	 
	  // No entity was found, so return null
	  return null;
	}
	
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
        
        //Text for game over scene
        this.mGameOverText = new Text(0, 0, mFont, "Congratulations!!", mEngine.getVertexBufferObjectManager());
		// Integer arithmetic puts the text's centre at (310, 335), over the board.
		mGameOverText.setPosition((IMAGEWIDTH +IMAGEMARGIN)/2, (HEIGHT +IMAGEMARGIN)/2);
		// The scale and spin are registered now but only advance once the text is attached to the
		// scene on a win.
		mGameOverText.registerEntityModifier(new ScaleModifier(2, 0.1f, 2));
		
		mGameOverText.registerEntityModifier(new RotationModifier(2, 0, 720){
	         @Override
	         protected void onModifierFinished(IEntity pItem) 
	         {
	        	 // Modifier callbacks run on the engine's update thread, while the ad has to be
	        	 // shown from the Android UI thread.
	        	 GameActivity.this.runOnUiThread(new Runnable() {
		   			     @Override
		   			     public void run() {
		   			    	
		   			    	if(interstitial.isLoaded())
		   			     		interstitial.show();
		   			     }
		   			});
	         }
	     });
		
	    //Create the play button that starts the game
		
        this.playButton = new ButtonSprite(IMAGEWIDTH+(WIDTH-IMAGEWIDTH+IMAGEMARGIN)/2, HEIGHT/2, this.btnNormalTextureRegion, this.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// A click scatters every piece again through PlayGame.
				PlayGame();
		    }
		});
        // The button's centre is x = 600 + (900 - 600 + 20) / 2 = 760 and y = 325, in the strip
        // right of the board; the touch area has to be registered for onClick to fire.
        this.mScene.registerTouchArea(playButton);
        this.mScene.attachChild(playButton);

     // getWidth on the tiled region gives one tile's size, 200 for a 600-unit image split 3 by 3;
     // the sums give the board size, 600.
     TILEWIDTH=textureRegion.getWidth();
	 TILEHEIGHT=textureRegion.getHeight();
     TILESUMWIDTH=TILEWIDTH*COLUMNCOUNT;
     TILESUMHEIGHT=TILEHEIGHT*ROWCOUNT;
    
     // Start at the top row: with y growing upward its bottom edge is 600 - 200 + 20 = 420, and
     // each later row lowers y by one tile.
     int y=(int)(TILESUMHEIGHT-textureRegion.getHeight(0))+IMAGEMARGIN;
     int x=IMAGEMARGIN;
     
     // Centred at 320, so the guide spans 20..620 on both axes.
     Sprite grid = new Sprite(TILESUMWIDTH/2f+IMAGEMARGIN, TILESUMHEIGHT/2f+IMAGEMARGIN, backTexture, mEngine.getVertexBufferObjectManager());
     grid.setAlpha(0.3f);
     
     gridBack = new Rectangle(TILESUMWIDTH/2f+IMAGEMARGIN, TILESUMHEIGHT/2f+IMAGEMARGIN, TILESUMWIDTH-2, TILESUMHEIGHT-2, mEngine.getVertexBufferObjectManager());
     gridBack.setColor(Color.WHITE);
     this.mScene.attachChild(gridBack);
     
     // Attached after gridBack, so the 30% opaque guide image is drawn over the white board.
     this.mScene.attachChild(grid);
     
     // One slot and one return point per tile, 9 here.
     Xcoordinate = new float[textureRegion.getTileCount()];
     Ycoordinate = new float[textureRegion.getTileCount()];
     finalXcoordinate = new float[textureRegion.getTileCount()];
     finalYcoordinate = new float[textureRegion.getTileCount()];

	for(int i = 0; i < textureRegion.getTileCount(); i++)
      {
            // Every COLUMNCOUNT tiles a new row begins: y drops one tile height and x returns to
            // the margin.
            if(i%COLUMNCOUNT==0&&i>0)
            {
                   y -= TILEHEIGHT;
                   x = IMAGEMARGIN;
            }
            // Slot centre; for tile 0 that is (20 + 100, 420 + 100) = (120, 520), and the nine
            // slots use x 120, 320, 520 and y 520, 320, 120.
            Xcoordinate[i]=x+TILEWIDTH/2;
            Ycoordinate[i]=y+TILEHEIGHT/2;

            // the tile sprite is positioned relative to its parent piece
            final TiledSprite tiledSprite = new TiledSprite(TILEWIDTH/2f+1, TILEHEIGHT/2f+1, TILEWIDTH, TILEHEIGHT, textureRegion,mEngine.getVertexBufferObjectManager());
            // ++x shifts x one unit right for the shadow, and the piece undoes it with x - 1, so
            // the piece centre equals the slot centre; the extra unit is taken back at the end of
            // the loop.
            final Rectangle shadow = new Rectangle(++x+TILEWIDTH/2f, y+1+TILEHEIGHT/2f, TILEWIDTH, TILEHEIGHT, mEngine.getVertexBufferObjectManager());
            shadow.setColor(Color.BLACK);
            shadow.setAlpha(0.1f);
            // Hidden until the piece is picked up.
            shadow.setVisible(false);
            
            // Final copy of the tile index for the anonymous class; it indexes the slot and
            // return-point arrays.
            final int i2=i;

            
            
            final Rectangle puzzle = new Rectangle(x-1+TILEWIDTH/2f, y+TILEHEIGHT/2f, TILEWIDTH+2, TILEHEIGHT+2, mEngine.getVertexBufferObjectManager())
            {
            	  // Set once the piece snaps into its slot; from then on MOVE events no longer
            	  // drag it.
            	  public boolean bloccato = false;
            	  // Every setPosition call on the piece also moves its shadow to 12 units left and
            	  // 5 below, keeping the two together during drags and snaps.
            	  @Override
	              public void setPosition(final float pX, final float pY)
            	  {	
            		  super.setPosition(pX, pY);
            		  shadow.setPosition(pX-12,pY-5);
            	  }

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Only the topmost piece under the finger handles the touch
					if(GameActivity.this.checkOverlap(this, pSceneTouchEvent.getX(),pSceneTouchEvent.getY())!=this)
						return false;
														
						// Every accepted event, MOVE and UP included, lifts this piece and its
						// shadow to the top of the stack.
						GameActivity.this.setHighestDepth(this,shadow);
						
						
			            switch (pSceneTouchEvent.getAction()) {
			                // Centres the piece under the finger, grows it and its shadow from the
			                // scattered 0.6 scale back to full size over 0.3 s, and records that
			                // spot as the place to return to.
			                case TouchEvent.ACTION_DOWN: {
			                            //get the position of puzzlpiece when its touched for moving back in case puzzle pieces get overlapped 
			                            setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			                            
			                            shadow.setVisible(true);

			                            ScaleModifier sSize = new ScaleModifier(0.3f,0.6f,1);
			                            this.registerEntityModifier(sSize);
			                            shadow.registerEntityModifier(new ScaleModifier(0.3f,0.6f,1));
			         					  finalXcoordinate[i2]=getX();
			         					  finalYcoordinate[i2]=getY();
			         					  break;
			         					
			               }
			                case TouchEvent.ACTION_UP:      
			                	
			                	 // No touches are taken while the release animation runs; the area
			                	 // is registered again only when the piece was not placed, so a
			                	 // placed piece stays fixed.
			                	 mScene.unregisterTouchArea(this);
			                 
			                	   // Shrinks the shadow back to 0.6 over 0.3 s and hides it when
			                	   // done; it runs only on the not-placed path, through pEmod1.
			                	   ScaleModifier sSize2 = new ScaleModifier(0.3f,1,0.6f,new IEntityModifier.IEntityModifierListener() {
			                 			 	@Override
				                 			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity item) {	           
				                 			 }
				                 			 
				                               @Override
				                               public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity item) 
				                               {
				                            	shadow.setVisible(false);
				                               }
				                			}
			                				);
			                
			                	MoveModifier slideshad = new MoveModifier(0.1f, shadow.getX()+5,shadow.getY()+2,shadow.getX()+12,shadow.getY()+5);
			                      final ParallelEntityModifier pEmod1 = new ParallelEntityModifier(sSize2,slideshad);
			                            // An exact float match is reached only after the MOVE snap
			                            // set the position to the slot values, so placement is
			                            // completed here, on the release that follows a snap.
			                            if(getX()==Xcoordinate[i2]&& getY()==Ycoordinate[i2]) {//se torni al posto
			                            	
			                            	 GameActivity.this.incastro.play();							
			         						// Fades the piece's black rectangle, removing the
			         						// 1-unit dark rim around the tile so it blends with
			         						// its neighbours.
			         						registerEntityModifier(new AlphaModifier(0.5f,1, 0));//poi scompare
			         						counter=counter+1;
			         							// With 9 tiles, the ninth placement triggers the
			         							// win: interstitial if loaded, applause, the
			         							// animated text, and a counter reset.
			         							if(counter==textureRegion.getTileCount())
			         							{
			         								GameActivity.this.runOnUiThread(new Runnable() {
			         		   					     @Override
			         		   					     public void run() {
			         		   					    	
			         		   					    	if(interstitial.isLoaded())
			         		   	   		   			     		interstitial.show();
			         		   					     }
			         		   					});
			         								GameActivity.this.congratulations.play();
			         								mScene.attachChild(mGameOverText);
				   									counter=0;
				   								}
			                            }
			                            else
			                            {
			                                    
			                            	float lastXcoo, lastYcoo;
			         				         // Released over the board but off its slot, the piece
			         				         // flies back to its return point, so a piece picked
			         				         // up at (700, 300) and dropped at (330, 300) goes
			         				         // back to (700, 300); released elsewhere, it settles
			         				         // where the finger let go. Either way it shrinks back
			         				         // to 0.6 and can be grabbed again.
			         				         if(this.collidesWith(gridBack))
													{
			         						
														lastXcoo=finalXcoordinate[i2];
														lastYcoo=finalYcoordinate[i2];
													} else {
															lastXcoo=pSceneTouchEvent.getX();
															lastYcoo=pSceneTouchEvent.getY();
													}
			         				         
			         				         
		                            	MoveModifier m3 = new MoveModifier(0.5f,getX(),getY(),lastXcoo,lastYcoo);
		 							
		                            	final ParallelEntityModifier pEmod2 = new ParallelEntityModifier(m3,new ScaleModifier(0.3f,1,0.6f));
		                            	registerEntityModifier(pEmod2);

		                              shadow.registerEntityModifier(pEmod1);
		                              
		                              mScene.registerTouchArea(this);
			         						
			                        }                     
			                            

			                    break;
			                    
			       
			                case TouchEvent.ACTION_MOVE:
			                	   // Snap test on both axes: for the slot at (120, 520), a finger
			                	   // at (130, 510) is 10 off each way, under 15, so the piece
			                	   // jumps to the exact slot, loses its shadow, locks and returns
			                	   // to full scale.
			                	   if((Math.abs(pSceneTouchEvent.getX()-Xcoordinate[i2])<15)&&(Math.abs(pSceneTouchEvent.getY()-Ycoordinate[i2])<15))
			                        {
			                			
			                               setPosition(Xcoordinate[i2], Ycoordinate[i2]);
			                               shadow.setVisible(false);
			                               mScene.unregisterTouchArea(this);
			                               bloccato = true;
			                               setScale(1f);
			                        }
			                	   else if (bloccato == false)
			                	   {
			                		   
			                		   setPosition(pSceneTouchEvent.getX(),pSceneTouchEvent.getY());
			                		   shadow.setVisible(true);
			                	   }
			                        break;
			             }

					// Returning true marks the event handled even when the switch did nothing.
					return true;
				}
            };
            // Both lists get the same index, so setHighestDepth can find a piece's shadow by
            // position.
            this.pezzetti.add(puzzle);
            this.ombre.add(shadow);
            	
            // The black rectangle starts fully transparent; PlayGame fades it in as the piece
            // flies out, and since it is 2 units larger than the tile it shows as a thin rim.
            puzzle.setColor(Color.BLACK);
            puzzle.setAlpha(0.0f);

		    // Piece i shows tile i, the part of the image that belongs in slot i.
		    tiledSprite.setCurrentTileIndex(i);
		    puzzle.attachChild(tiledSprite);
		   
		    		// The shadow is attached before its piece, so it comes first in drawing order.
		    		mScene.attachChild(shadow);
		    		mScene.attachChild(puzzle);
           // Next tile's left edge: 21 - 1 + 200 = 220 after the first tile, one tile width
           // further on.
           x=(int) (x-1+TILEWIDTH);
      }
		
		// PlayGame is called right after population, so the pieces scatter at once without waiting
		// for the play button.
		pOnPopulateSceneCallback.onPopulateSceneFinished();	  
		PlayGame();
	}
	
	/**
	 * Starts a round. Draws the grid lines, fades out the play button and then removes its touch
	 * area, and sends each piece to a random spot right of the board. Pieces leave one after
	 * another, 0.1 s apart, and over 2 s move, spin once, shrink to 0.6 and fade their rim in.
	 * Each piece is touchable at once and gets z index i, giving the 0..n-1 order the depth
	 * helpers expect.
	 */
	private void PlayGame() {
		 	 
	    	    Line grid = buildGrid(TILESUMWIDTH, TILESUMHEIGHT, 0.3f, 0.3f, 0.3f);
	    	    mScene.attachChild(grid);
	    	    
	    	    AlphaModifier bfade = new AlphaModifier(1.0f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier,final IEntity item) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity item) {
						mScene.unregisterTouchArea(GameActivity.this.playButton); 
					}      
				});
	  			
	  			playButton.registerEntityModifier(bfade);

	    	    for(int i = 0; i < pezzetti.size(); i++) {
	    	    	    	 Rectangle puzzle = pezzetti.get(i);
	    	    	    	 
	    	    	    	 // random position to the right of the grid
	    	    	    	 float finalX = (TILESUMWIDTH+IMAGEMARGIN+10+TILEWIDTH/2/2f)+(int) ((Math.random()*(WIDTH-(TILEWIDTH/2/2f+10)-(TILESUMWIDTH+IMAGEMARGIN+10+TILEWIDTH/2/2f)+1)));
	    	    	    	 
	    	    	    	 // X spans 680..840: the low end is 600 + 20 + 10 + 50 (a quarter
	    	    	    	 // tile), and int(random * 161) adds 0..160, keeping a 0.6-scale
	    	    	    	 // piece, about 60 units each side of centre, inside the 900 width. Y
	    	    	    	 // spans 60..590 the same way, through int(random * 531).
	    	    	    	 float finalY = TILEHEIGHT/2/2f+10+(int) ((Math.random()*(HEIGHT-(TILEHEIGHT/2/2f+10)-(TILEHEIGHT/2/2f+10)+1)));
	    	    	    	 
	    	    	     // The scatter spot becomes the piece's first return point.
	    	    	     finalXcoordinate[i]=finalX;
	    	    	     finalYcoordinate[i]=finalY;


	    	    	     final MoveModifier m3 = new MoveModifier(2,puzzle.getX(),puzzle.getY(),finalX,finalY);
						 final DelayModifier m4 = new DelayModifier(i*0.1f);
						 final RotationModifier m5 = new RotationModifier(2,0,360);
						 final ScaleModifier smod = new ScaleModifier(2, 1, 0.6f);
						 final AlphaModifier amod = new AlphaModifier(2f, 0, 1);

	    	    	     final ParallelEntityModifier pEmod2 = new ParallelEntityModifier(m3,m5,smod,amod);
	    	    	     // The delay runs first, so piece i starts moving after i × 0.1 s.
	    	    	     puzzle.registerEntityModifier(new SequenceEntityModifier(m4,pEmod2));
	    	    	     
	    	    	     // Touchable immediately, while still in flight.
	    	    	     mScene.registerTouchArea(puzzle);

			    	     puzzle.setZIndex(i);

		      }
	    		
	    	    // Applies the new z indices to drawing order.
	    	    mScene.sortChildren(); 
	    	    
	    	   
		   	}

	//draw the neat grid lines
	public Line buildGrid(final float pX, final float pY, final float red,
			final float green, final float blue) {

		//grey grid 
		Line gl = new Line(IMAGEMARGIN, IMAGEMARGIN,IMAGEMARGIN, pY+IMAGEMARGIN, mEngine.getVertexBufferObjectManager());
  	   	// The root line is the board's left border, from (20, 20) to (20, 620). The other lines
  	   	// are attached as its children, so their coordinates are taken relative to it rather than
  	   	// to the scene. Outer edges are thick green and inner lines use the given colour.
  	   	gl.setLineWidth(3);
  	    gl.setColor(0, 0.8f, 0);		
    // Vertical lines fall at x = 200, 400 and 600, and only the one equal to pX becomes the green
    // right edge; the == test holds because 3 × 200 is exact in float.
    float x = 0;
	while (x < pX) {
		x += TILEWIDTH;
		Line l = new Line(x, 0, x, pY, mEngine.getVertexBufferObjectManager());
		gl.attachChild(l);
		if(x==pX){
		  l.setLineWidth(3);
   	      l.setColor(0, 0.8f, 0);
		}
		else
			gl.getLastChild().setColor(red, green, blue);
	}
	// Bottom edge, thick green.
	Line l2 = new Line(0.0f, 0.0f, pX, 0, mEngine.getVertexBufferObjectManager());	
			l2.setLineWidth(3);
	  	    l2.setColor(0, 0.8f, 0);
			gl.attachChild(l2);
	// Horizontal lines fall at y = 200, 400 and 600, the last being the green top edge.
	float y = 0;
	while (y < pY) {
		y += TILEHEIGHT;
		Line l = new Line(0, y, pX, y,mEngine.getVertexBufferObjectManager());	
		gl.attachChild(l);
		if(y==pY)
		{
			  l.setLineWidth(3);
	   	      l.setColor(0, 0.8f, 0);
		}
		else
			gl.getLastChild().setColor(red, green, blue);
	}
	return gl;
}
	
	@Override
	public void onDestroy() {
		// Without this, the listener would keep firing into a destroyed activity.
		FirebaseDatabase.getInstance().getReference().child("ads").removeEventListener(adsListener);
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutID() {
		// LayoutGameActivity inflates this layout, which has to contain both the banner with id ad
		// and the render surface.
		return R.layout.puzzle_layout;
	}

	


	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.gameSurfaceView;
	}



}
