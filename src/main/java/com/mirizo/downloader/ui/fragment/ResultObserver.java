/*
 * Passes each observed value, cast to BrowserLikeResult, to BaseWebFragment.handleResult together
 * with the target fragment. A value of any other type throws ClassCastException.
 */
package com.mirizo.downloader.ui.fragment;

import androidx.lifecycle.Observer;

import com.mirizo.downloader.domain.BrowserLikeResult;

public final class ResultObserver
  implements Observer
{
  public final BaseWebFragment target;

  public ResultObserver(BaseWebFragment target)
  {
    this.target = target;
  }

  @Override
  public final void onChanged(Object result)
  {
    BaseWebFragment instance = this.target;
    BaseWebFragment.handleResult(instance, (BrowserLikeResult) result);
  }
}
