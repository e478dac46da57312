#!/bin/bash
# Runs SopCast in Robolectric with the stand-in server; commands on stdin (see README). Arg: port (default 8765).
set -e
cd "$(dirname "$0")/.."
B="test-compile dependency:build-classpath -Dmdep.outputFile=target/host-cp.txt"
mvn -B -q -Dstyle.color=never -o $B </dev/null >&2 || mvn -B -q -Dstyle.color=never $B </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/host-cp.txt)" stub.host.HostRunner "$@"
