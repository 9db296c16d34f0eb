#!/usr/bin/env bash
# Stand-in for the renderer (After Effects watching the render folders), which can't be had here.
# It renders nothing: each job file <id>.xml in a render folder is kept for SECONDS, then an empty
# placeholder is written at the job's OutputFolderPath/OutputFileName.EXT and the job file removed.
# Usage: stubs/renderer.sh [RENDER_ROOT] [SECONDS] [EXT]   (defaults: /tmp/mivevex/monitor 25 mp4)
root=${1:-/tmp/mivevex/monitor}
seconds=${2:-25}
ext=${3:-mp4}
while true; do
	for job in "$root"/*/*.xml; do
		[ -f "$job" ] || continue
		[ $(( $(date +%s) - $(stat -c %Y "$job") )) -ge "$seconds" ] || continue
		folder=$(sed -n 's|.*<OutputFolderPath>\(.*\)</OutputFolderPath>.*|\1|p' "$job")
		name=$(sed -n 's|.*<OutputFileName>\(.*\)</OutputFileName>.*|\1|p' "$job")
		mkdir -p "$folder" && : > "$folder/$name.$ext" && rm -f "$job" && echo "rendered $job -> $folder/$name.$ext"
	done
	sleep 1
done
