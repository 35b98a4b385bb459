/*
 * Callback reporting the tapped list position whose action should open.
 */
package net.dravafen.papertrell.components.mediagallery;

public interface MGPdfListener
{
  public void onPdfClick(int _position);
}
