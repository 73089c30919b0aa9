#!/bin/bash
# Starts the app on the box stand-in (stubs/), reading remote-control commands from the file given
# as the first argument, or from standard input. With --example, runs the library example instead.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
main=com.obteria.tvinput.BoxDriver
if [ "${1:-}" = --example ]; then main=com.obteria.tvinput.LibraryExample; shift; fi
if [ $# -gt 0 ]; then exec < "$1"; fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    --add-exports java.base/jdk.internal.access=ALL-UNNAMED \
    -cp target/test-classes:target/classes:target/aar/test-classes:$(cat target/test-classpath.txt) \
    $main
