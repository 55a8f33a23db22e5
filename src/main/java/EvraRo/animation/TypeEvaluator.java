/*
 * Computes an animated value at a fraction between start and end.
 */
package EvraRo.animation;

public interface TypeEvaluator<T> {
	
	public T evaluate(float fraction, T startValue, T endValue);
}
