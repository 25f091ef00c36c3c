/**
 * Empty abstract base that Sprite extends; it declares no members.
 */
public abstract class SpriteBase {}
