/*
 * Key that holds Option entries with their values in values: updateDigest hands each stored entry
 * to its Option by index, c reads, e writes, and d passes another instance's values to values.g.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

/** A class for storing options that can modify how a load or media pipeline is run. */
public final class f_2 implements Key {

  private final i.a_2 values = new a1.c_2();

  private static void f(Option option, Object o, MessageDigest messageDigest) {
    option.update(o, messageDigest);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option option = (Option) values.f(i);
      f(option, values.j(i), messageDigest);
    }
  }

  public Object c(Option option) {
    // An absent option falls back to option.c() rather than null, so a read works even if e was
    // never called for that option.
    return (values.containsKey(option) ? values.get(option) : option.c());
  }

  public void d(f_2 other) {
    values.g(other.values);
  }

  public f_2 e(Option option, Object value) {
    // Returns this so several e calls can be chained.
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof f_2) {
      f_2 other = (f_2) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
