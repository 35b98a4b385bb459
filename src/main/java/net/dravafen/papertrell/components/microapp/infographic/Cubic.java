/*
 * Computes a cubic ease-out: start plus end times ((time/duration − 1)³ + 1), slowing toward time
 * = duration.
 */
package net.dravafen.papertrell.components.microapp.infographic;

public class Cubic {

	public static float easeOut(float time, float start, float end, float duration) {
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

}
