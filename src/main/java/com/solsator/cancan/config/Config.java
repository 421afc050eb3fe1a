/*
 * Keeps a refuse reason in the app-private preferences file "config", reached through one lazily
 * created shared instance.
 */
package com.solsator.cancan.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Config
{
  private static Context context = null;
  private static Config config = null;
  private SharedPreferences.Editor editor;
  private SharedPreferences mySharedPreferences;

  public Config(Context context)
  {
    Config.context = context;
    this.mySharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    this.editor = this.mySharedPreferences.edit();
  }

  /**
   * Only the first call's context is used; later calls return the same instance and ignore their
   * argument.
   */
  public static Config getInstance(Context context)
  {
    if (config == null)
      config = new Config(context);
    return config;
  }

  public String getRefuseReason()
  {
    // Returns an empty string when no reason was ever stored.
    return this.mySharedPreferences.getString("refuse_reason", "");
  }

  public void setRefuseReason(String refuseReason)
  {
    this.editor.putString("refuse_reason", refuseReason);
    // commit writes synchronously and returns whether it succeeded; that result is not read here.
    this.editor.commit();
  }
}
