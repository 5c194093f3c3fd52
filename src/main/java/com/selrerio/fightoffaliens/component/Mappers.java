/*
 * Holds one static ComponentMapper for each component type, so systems can fetch a component from
 * an entity without looking up its class each time. Each mapper is created once, when the class is
 * initialized, through ComponentMapper.getFor. In Ashley, a mapper's get returns null when the
 * entity lacks that component, and has reports whether the component is present. GroupComponent
 * and ChildComponent have no mapper here.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.ComponentMapper;

/**
 * The class is final and every member is a static constant, so it serves only as a holder for
 * shared mappers.
 */
public final class Mappers {
    /**
     * Each field is named after its component in lower camel case without the Component suffix;
     * for example, longTouch maps LongTouchComponent.
     */
    public static final ComponentMapper<TextComponent> text = ComponentMapper.getFor(TextComponent.class);
    public static final ComponentMapper<EnemyComponent> enemy = ComponentMapper.getFor(EnemyComponent.class);
    public static final ComponentMapper<SpeedComponent> speed = ComponentMapper.getFor(SpeedComponent.class);
    public static final ComponentMapper<OneTapComponent> oneTap = ComponentMapper.getFor(OneTapComponent.class);
    public static final ComponentMapper<VisualComponent> visual = ComponentMapper.getFor(VisualComponent.class);
    public static final ComponentMapper<ToggleComponent> toggle = ComponentMapper.getFor(ToggleComponent.class);
    public static final ComponentMapper<WeaponComponent> weapon = ComponentMapper.getFor(WeaponComponent.class);
    public static final ComponentMapper<DrawableComponent> drawable = ComponentMapper.getFor(DrawableComponent.class);
    public static final ComponentMapper<DurationComponent> duration = ComponentMapper.getFor(DurationComponent.class);
    public static final ComponentMapper<QuantityComponent> quantity = ComponentMapper.getFor(QuantityComponent.class);
    public static final ComponentMapper<InnocentComponent> innocent = ComponentMapper.getFor(InnocentComponent.class);
    public static final ComponentMapper<MovementComponent> movement = ComponentMapper.getFor(MovementComponent.class);
    public static final ComponentMapper<SteeringComponent> steering = ComponentMapper.getFor(SteeringComponent.class);
    public static final ComponentMapper<TransformComponent> transform = ComponentMapper.getFor(TransformComponent.class);
    public static final ComponentMapper<TouchableComponent> touchable = ComponentMapper.getFor(TouchableComponent.class);
    public static final ComponentMapper<LongTouchComponent> longTouch = ComponentMapper.getFor(LongTouchComponent.class);
    public static final ComponentMapper<ParentComponent> parent = ComponentMapper.getFor(ParentComponent.class);
    public static final ComponentMapper<WinComponent> win = ComponentMapper.getFor(WinComponent.class);
    /**
     * Mappers also exist for data-less marker types such as lose, win, ice, bomb and lightning,
     * where a has check is the useful call.
     */
    public static final ComponentMapper<LoseComponent> lose = ComponentMapper.getFor(LoseComponent.class);
    public static final ComponentMapper<SpineComponent> spine = ComponentMapper.getFor(SpineComponent.class);
    public static final ComponentMapper<IceComponent> ice = ComponentMapper.getFor(IceComponent.class);
    public static final ComponentMapper<BombComponent> bomb = ComponentMapper.getFor(BombComponent.class);
    public static final ComponentMapper<LightningComponent> lightning = ComponentMapper.getFor(LightningComponent.class);
    public static final ComponentMapper<BlinkComponent> blink = ComponentMapper.getFor(BlinkComponent.class);
    public static final ComponentMapper<HideComponent> hide = ComponentMapper.getFor(HideComponent.class);

}
