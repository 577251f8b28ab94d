#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric with the stand-in servers (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 </dev/null
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.GameHost
