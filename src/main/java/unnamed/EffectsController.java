package unnamed;

/** Runs the view operations of one container. */
public final class EffectsController {
}
