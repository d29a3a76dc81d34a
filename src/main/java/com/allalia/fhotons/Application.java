/*
 * Stores the first Application object created in a static field so other code can reach it.
 */
package com.allalia.fhotons;

public class Application extends android.app.Application {

    public static Application instance;

        @Override
        public void onCreate() {
          super.onCreate();
          if (instance == null) {
              instance = this;
            }
        }


}
