#!/usr/bin/env bash
# Starts the app under Robolectric (the phone's stand-in here) against the backend stand-in
# (stubs/backend.py with stubs/catalogue.json), or the server that SERVER names.
# Optional steps act on the screens, for example:
#   bash start.sh "type exMobile 6612345678; tap btnActivate"
# Each screen's texts are printed; the last one is saved as target/screen.png.
cd "$(dirname "$0")" && exec mvn -q test -Dtest=AppStart -Dtests.quiet=false -Dsteps="${1:-}" -Dserver="${SERVER:-}"
