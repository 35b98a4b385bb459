/*
 * Pager adapter that keeps the context, a layout inflater, a list of book maps, a title map, and a
 * pool of five worker threads created in the constructor.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

public class EmbeddedPageAdapter extends PagerAdapter
{
    private Context mContext;
    private LayoutInflater inflator;
    private ExecutorService executorServiceCache ;
    private ArrayList<HashMap<String, String>> arrBooks;
    private HashMap<String, TitleObject> mapTitles;
 public EmbeddedPageAdapter(Context context, ArrayList<HashMap<String, String>> arrBooks, HashMap<String, TitleObject> mapTitles)
 {
  this.mContext = context;
  this.arrBooks = arrBooks;
  this.mapTitles = mapTitles;
  this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  executorServiceCache = Executors.newFixedThreadPool(5);
 }

 /**
  * Replaces the stored list with the given one without copying it, then calls the inherited
  * notifyDataSetChanged so the attached pager queries the adapter again.
  */
 public void notifyDataSetChanged(ArrayList<HashMap<String, String>> hashMapArrayList)
 {
  this.arrBooks = hashMapArrayList;
  notifyDataSetChanged();
 }

 @Override
 public int getCount()
 {
     return 0;
 }


 @Override
 public boolean isViewFromObject(View view, Object object)
 {
  return false;
 }

}
