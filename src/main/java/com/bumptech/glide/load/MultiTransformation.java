/*
 * Chains Transformation instances into one: transform feeds each step's output into the next in
 * constructor order. updateDigest, equals and hashCode all derive from the same ordered list, so
 * two chains match only when they hold equal steps in the same order.
 */
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

/**
 * A transformation that applies one or more transformations to a given resource successively in the
 * order provided.
 */
public class MultiTransformation implements Transformation {
  private final Collection<Transformation> transformations;

  public MultiTransformation(Transformation... transformations) {
    if (transformations.length == 0) {
      throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }
    // Arrays.asList wraps the varargs array as a fixed-size list in the order given.
    this.transformations = Arrays.asList(transformations);
  }

  @Override
  public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
    Resource previous = resource;
    for (Transformation operation : transformations) {
      Resource transformed = operation.transform(context, previous, outWidth, outHeight);
      // a() is called only on an intermediate result that is neither the caller's input nor this
      // step's output; e.g. for steps A then B on input R, A's output gets a() after B runs,
      // unless B returned it unchanged.
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        previous.a();
      }
      previous = transformed;
    }

    // With a single step this is just that step's output; with none, the constructor would already
    // have thrown.
    return previous;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    for (Transformation transformation : transformations) {
      transformation.updateDigest(messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof MultiTransformation) {
      MultiTransformation other = (MultiTransformation) o;
      return transformations.equals(other.transformations);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return transformations.hashCode();
  }
}
