/*
 * Draws every entity that has a transform plus a drawable or text component, in ZComparator order,
 * inside one SpriteBatch pass per frame. update lets the sorted base class refresh its list,
 * applies the camera, opens the batch and walks the entities itself, so processEntity has nothing
 * to do. Each drawable is culled against MyGdxGame.SCREEN_BOUND through the shared Rectangle.tmp
 * and records in isDrawing whether it was drawn this frame. It is then rendered by the first it
 * has of a visual, a toggle or a Spine skeleton, and any text on the same entity is drawn over it.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TextComponent;
import com.selrerio.fightoffaliens.component.ToggleComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.component.VisualComponent;
import com.selrerio.fightoffaliens.utils.ZComparator;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonRenderer;

public class RenderingSystem extends SortedIteratingSystem {
	@SuppressWarnings("unchecked")
	private static final Family family = Family
			.all(TransformComponent.class)
			.one(DrawableComponent.class,TextComponent.class).get();
	
	private SkeletonRenderer<Batch> skeletonRenderer = new SkeletonRenderer<>();
	
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	private SkeletonBounds bounds = new SkeletonBounds();
	
	private SpriteBatch batch;
	private Camera camera;
	
	public RenderingSystem(Camera camera,SpriteBatch batch) {
		super(family, new ZComparator(), MyEngine.SYSTEM_PRIORITY.RENDERING.getPriority());
		this.batch = batch;
		this.camera = camera;
	}
	
	@Override
	public void update(float deltaTime) {
		// The base class update re-sorts the entity list by ZComparator when it is flagged for
		// sorting and then calls the empty processEntity, so the loop below sees entities in draw
		// order.
		super.update(deltaTime);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// The batch is shared with the stage, whose last actor may have left a tint on it.
		batch.setColor(Color.WHITE);
		ImmutableArray<Entity> entities = getEntities();
		for (int i = 0, n = entities.size(); i < n; i++) {
			Entity entity = entities.get(i);
			DrawableComponent drawable = Mappers.drawable.get(entity);
			TransformComponent transform = Mappers.transform.get(entity);
			
			// Rectangle.tmp is a library-wide static scratch rectangle that SpeedSystem also
			// writes, so it holds this entity's bounds only for the rest of this iteration.
			Rectangle.tmp.setPosition(transform.getX(),transform.getY());
			Rectangle.tmp.setSize(transform.getWidth(),transform.getHeight());
			
			// Entities with only a TextComponent skip this block and are never culled. isDrawing
			// is cleared first, so a culled or hidden entity reports false this frame.
			if(drawable != null){
				//check drawable;
				drawable.isDrawing = false;
				// off-screen drawables are skipped entirely, text included
				if(!Rectangle.tmp.overlaps(MyGdxGame.SCREEN_BOUND)){
					continue;
				}
				if (drawable.isVisible) {
					drawable.isDrawing = true;
					ToggleComponent toggle = Mappers.toggle.get(entity);
					VisualComponent visual = Mappers.visual.get(entity);
					// A VisualComponent takes precedence over a toggle, and a skeleton is drawn
					// only when neither is present; with none of the three nothing is drawn.
					if(visual != null){
						drawVisual(transform, visual);
					} else{
						//draw depend on component
						if(toggle!=null){
							drawToggle(transform, toggle);
						}else {
							drawSpine(entity);
						}
					}
				}else {
					drawable.isDrawing = false;
				}
			}
			TextComponent text = Mappers.text.get(entity);
			if (text != null) {
				drawText(transform, text);
			}
		}
		batch.end();
	}
	
	private void drawText(TransformComponent transform,TextComponent text){
		// An empty string or a missing font draws nothing; the font gets the raw position, with no
		// scale or rotation.
		if (!text.text.isEmpty() && text.font != null) {
			text.font.draw(batch, text.text, transform.getX(), transform.getY());
		}
	}
	
	private void drawSpine(Entity entity){
		SpineComponent spine = Mappers.spine.get(entity);
		if (spine != null) {
			Skeleton skeleton = spine.skeleton;
			skeletonRenderer.draw(batch, skeleton);
		}
	}
	
	private void drawToggle(TransformComponent transform,ToggleComponent toggle) {
		// The on or off state picks the region, and only a null region falls back to the
		// nine-patch of the same state.
		TextureRegion region =  (toggle.isOn) ? toggle.regionOn : toggle.regionOff;
		if(region != null){
			drawTextureRegion(region, transform);
		}else{
			NinePatch ninePatch = (toggle.isOn) ? toggle.ninePatchOn : toggle.ninePatchOff;
			drawNinePatch(ninePatch, transform);
		}
		
	}

	private void drawVisual(TransformComponent transform,VisualComponent visual){
		// The region wins over the nine-patch; when both are null the entity is skipped.
		if(visual.region != null){
			drawTextureRegion(visual.region, transform);
		}else if(visual.ninePatch != null){
			drawNinePatch(visual.ninePatch, transform);
		}
	}
	
	private void drawDebug(Entity entity,TransformComponent transform){
		batch.end();
		boolean isDrawn = false; // default : not empty polygon
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.setAutoShapeType(true);
		shapeRenderer.begin();
		SpineComponent spine = Mappers.spine.get(entity);
		if ( spine != null) {
			Skeleton skeleton = spine.skeleton;
			bounds.update(skeleton, true);
			if (bounds.getWidth() > 0) {
				for (FloatArray vertices : bounds.getPolygons()) {
	    			shapeRenderer.polygon(vertices.items);
	    			isDrawn = true;
				}
			}
		} 
		if (!isDrawn) {
			shapeRenderer.rect(Rectangle.tmp.x,Rectangle.tmp.y,Rectangle.tmp.width,Rectangle.tmp.height);
		}
		shapeRenderer.end();
		batch.begin();
	}
	
	private void drawTextureRegion(TextureRegion region,TransformComponent transform){
		// The origin is stored as a fraction of the size and turned into pixels here, so origin
		// (0.5, 0.5) on a 100 by 40 entity gives 50, 20, and the region scales and rotates about
		// its centre.
		float originX = transform.origin.x * transform.getWidth();
		float originY = transform.origin.y*transform.getHeight();


		batch.draw(region,
				transform.getX(),
				transform.getY(),
				originX,
				originY,
				transform.getWidth(),
				transform.getHeight(),
				transform.scale.x,
				transform.scale.y,
				transform.rotation);
	}
	
	private void drawNinePatch(NinePatch ninePatch,TransformComponent transform){
		// Nine-patches are stretched to the transform size but ignore its scale, rotation and
		// origin.
		ninePatch.draw(batch, transform.getX(), transform.getY(), transform.getWidth(), transform.getHeight());
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
	}

}
