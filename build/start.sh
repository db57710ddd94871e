#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in backend on a free local port and shows its
# home screen (texts, and a screenshot under the build folder's start/). `--backend-down` starts
# the backend only after the retry screen, then taps retry. Other arguments go to mvn.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
backend=up
args=()
for a in "$@"; do [ "$a" = --backend-down ] && backend=down || args+=("$a"); done
dir=target
for a in "${args[@]}"; do case $a in -Dbuild.dir=*) dir=${a#-Dbuild.dir=};; esac; done
rm -rf "$dir/start"
mvn -B -ntp -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.backend=$backend -Dstart.out="$(realpath -m "$dir/start")" "${args[@]}" || status=$?
for f in "$dir/start/retry.txt" "$dir/start/home.txt"; do [ -f "$f" ] && cat "$f"; done
exit ${status:-0}
