// Stand-in for Compose's Measurable (renderer not rebuilt).
package unnamed;

/**
 * A child that can be measured with packed constraints.
 */
public interface LayoutMeasurable {
    MeasuredPlaceable measure(long constraints);
}
