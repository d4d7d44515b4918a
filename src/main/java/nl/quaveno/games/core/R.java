package nl.quaveno.games.core;

public final class R {
  private R() {}
}
