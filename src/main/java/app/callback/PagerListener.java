/*
 * Declares three callbacks that take an int, one of them also a float.
 */
package app.callback;

public interface PagerListener
{
	void onItemSelected(int i);
	void onPageChanged(int i);
	void onScaleChanged(int i, float f);
}
