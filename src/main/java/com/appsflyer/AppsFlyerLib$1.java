/*
 * Callback that merges a result map into the attribution map given at construction, stores that
 * map as JSON under "deeplinkAttribution" while the context is still reachable, then passes it to
 * access$4600; on error it stores the unmerged map and calls onAttributionFailure.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.b_2 {
   private AppsFlyerLib appsFlyerLib;
   private Map attributionMap;
   private WeakReference contextRef;

   AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference reference) {
      this.appsFlyerLib = lib;
      this.attributionMap = map;
      this.contextRef = reference;
   }

   private void cacheAttribution(Map<String, String> map) {
      // If the context has been collected, nothing is stored and no error is raised.
      if(this.contextRef.get() != null) {
         String json = new JSONObject(map).toString();
         AppsFlyerLib.access$4100((Context)this.contextRef.get(), "deeplinkAttribution", json);
      }
   }

   @Override
   public final void ॱ(String error) {
      // When ˏॱ is null, the error is dropped and nothing is stored.
      if(AppsFlyerLib.ˏॱ != null) {
         this.cacheAttribution(this.attributionMap);
         AppsFlyerLib.ˏॱ.onAttributionFailure(error);
      }

   }

   @Override
   public final void ॱ(Map<String, String> map) {
      Iterator<String> iterator = map.keySet().iterator();

      String key;
      // Result entries overwrite same-key entries in attributionMap, so the map passed to the
      // constructor is changed in place.
      while(iterator.hasNext()) {
         key = iterator.next();
         this.attributionMap.put(key, map.get(key));
      }

      this.cacheAttribution(this.attributionMap);
      AppsFlyerLib.access$4600(this.attributionMap);
   }
}
