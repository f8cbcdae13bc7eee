/*
 * Fills the remoteRepo field of OnlineSelectProjectRepoImpl from a Provider. It assigns the field
 * directly from this class in the same package, which is why that field is not private.
 */
package com.talnodex.hqcrm.repo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the remote data source of an OnlineSelectProjectRepoImpl from its provider.
 */
public final class OnlineSelectProjectRepoImpl_MembersInjector implements MembersInjector<OnlineSelectProjectRepoImpl> {
  private final Provider<OnlineSelectProjectRepoImpl.OnlineSelectProjectRemoteRepo> remoteRepoProvider;

  public OnlineSelectProjectRepoImpl_MembersInjector(
      Provider<OnlineSelectProjectRepoImpl.OnlineSelectProjectRemoteRepo> remoteRepoProvider) {
    this.remoteRepoProvider = remoteRepoProvider;
  }

  public static MembersInjector<OnlineSelectProjectRepoImpl> create(
      Provider<OnlineSelectProjectRepoImpl.OnlineSelectProjectRemoteRepo> remoteRepoProvider) {
    return new OnlineSelectProjectRepoImpl_MembersInjector(remoteRepoProvider);
  }

  @Override
  public void injectMembers(OnlineSelectProjectRepoImpl instance) {
    // Calls the provider on every injection and stores the value as returned, null included.
    injectRemoteRepo(instance, remoteRepoProvider.get());
  }

  public static void injectRemoteRepo(OnlineSelectProjectRepoImpl instance,
      OnlineSelectProjectRepoImpl.OnlineSelectProjectRemoteRepo remoteRepo) {
    instance.remoteRepo = remoteRepo;
  }
}
