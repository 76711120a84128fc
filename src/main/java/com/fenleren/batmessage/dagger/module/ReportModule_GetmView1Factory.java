/*
 * Wraps ReportModule's stored upload view as a Factory, delegating every get() to the module.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportModule_GetmView1Factory implements Factory<UploadGImagePresenter.uploadGroupImageView> {
  private final ReportModule module;

  public ReportModule_GetmView1Factory(ReportModule module) {
    this.module = module;
  }

  @Override
  public UploadGImagePresenter.uploadGroupImageView get() {
    // Throws NullPointerException with this message when setmView1 was not called before the view
    // is requested.
    return Preconditions.checkNotNull(module.getmView1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates a factory bound to the given module instance.
   */
  public static Factory<UploadGImagePresenter.uploadGroupImageView> create(ReportModule module) {
    return new ReportModule_GetmView1Factory(module);
  }
}
