package com.mirizo.downloader.ui.fragment;

import androidx.activity.result.b_2;
import androidx.lifecycle.Observer;

public final class ResultObserver
  implements Observer
{
  public final BaseWebFragment target;

  public ResultObserver(BaseWebFragment target)
  {
    this.target = target;
  }

  @Override
  public final void onChanged(Object obj)
  {
    BaseWebFragment instance = this.target;
    b_2.a(obj);
    // Every change calls handleResult on the target with null, whatever value arrived.
    BaseWebFragment.handleResult(instance, null);
  }
}
