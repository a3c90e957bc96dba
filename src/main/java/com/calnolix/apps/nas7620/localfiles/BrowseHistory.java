/*
 * Keeps a stack of visited folder levels, each a FileSelection holding an item list and a path
 * name. push adds a level. pop drops the top level, freeing its thumbnails, and returns a copy of
 * the level now on top. replaceTop swaps the top level for a new one.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.util.ArrayList;
import java.util.Iterator;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileSelection;

public final class BrowseHistory {
   private ArrayList stack = new ArrayList();

   public final ArrayList pop() {
      ArrayList result;
      // On an empty stack, null is returned and nothing is removed.
      if(this.stack.size() == 0) {
         result = null;
      } else {
         int topIndex = this.stack.size() - 1;
         FileSelection top = (FileSelection)this.stack.get(topIndex);
         if(top.items != null && top.items.size() > 0) {
            Iterator iterator = top.items.iterator();

            while(iterator.hasNext()) {
               FileInfo info = (FileInfo)iterator.next();
               // The dropped level's bitmaps are recycled so their memory is freed now; isRecycled
               // stops a bitmap from being recycled twice.
               if(info.thumbnail != null && !info.thumbnail.isRecycled()) {
                  info.thumbnail.recycle();
               }

               info.name = null;
               info.path = null;
            }

            top.items.clear();
            top.items = null;
            top.name = null;
         }

         // The top level is removed even when it had no items.
         this.stack.remove(topIndex);
         // Popping the last level returns null, e.g. depth 1 becomes depth 0 and the result is
         // null.
         if(this.stack.size() == 0) {
            result = null;
         } else {
            int previousIndex = this.stack.size() - 1;
            FileSelection previous = (FileSelection)this.stack.get(previousIndex);
            result = new ArrayList();
            int size = previous.items.size();

            // copy the entries so the stored level stays untouched
            for(int i = 0; i < size; ++i) {
               result.add(new FileInfo((FileInfo)previous.items.get(i)));
            }
         }
      }

      return result;
   }

   public final void push(ArrayList items, String name) {
      FileSelection selection = new FileSelection(items, name);
      this.stack.add(selection);
   }

   /**
    * Returns the name stored with the top level, or null when the stack is empty.
    */
   public final String peekPath() {
      int topIndex = this.stack.size() - 1;
      String path;
      if(topIndex < 0) {
         path = null;
      } else {
         path = ((FileSelection)this.stack.get(topIndex)).name;
      }

      return path;
   }

   /**
    * The copy returned by pop is dropped, so the depth stays the same, e.g. 3 stays 3, and only
    * the top level changes.
    */
   public final void replaceTop(ArrayList items, String name) {
      this.pop();
      this.push(items, name);
   }

   public final int depth() {
      return this.stack.size();
   }
}
