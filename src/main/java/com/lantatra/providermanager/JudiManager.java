/*
 * Returns the judi ID by checking, in order, the in-memory cache, local JudiPersistence, other
 * apps' providers and finally a new lowercase random UUID. A value from a provider or a new UUID
 * is saved, so later calls skip the scan.
 */
package com.lantatra.providermanager;

import android.content.Context;

import java.util.UUID;

public class JudiManager implements IIdProviderManager {

  /**
   * Cached per JudiManager instance, without synchronization.
   */
  private String judi = null;

    @Override
    public String getID(Context context) {
        if(judi != null)
            return judi;
        
        JudiPersistence judiPersistence = new JudiPersistence(context);
        
        judi = judiPersistence.getJudi();
        
        if(judi == null){
            
            judi = new JudiContentResolver(context).retrieveJudi();
            if(judi == null)
                judi = UUID.randomUUID().toString().toLowerCase();
            
            judiPersistence.saveJudi(judi);
        }

        return judi;
    }

}
