/*
 * Linearly interpolates numbers as floats: fraction 0.25 from 10 to 20 yields 12.5.
 */
package EvraRo.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {

	public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
