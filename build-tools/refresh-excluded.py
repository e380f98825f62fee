#!/usr/bin/env python3
"""Recomputes build-tools/excluded.txt: tries to compile every file whose line there says
"does not compile" (or that is not listed), drops from the build the files the compilers
name in errors, and repeats until the build passes. Lines with any other reason stay as they
are. Needs a built tree (mvn compile once); runs Maven offline.
Usage: build-tools/refresh-excluded.py"""
import os, re, subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build-tools/excluded.txt')
REASON = 'does not compile yet'
HEADER = ('# Files left out of the build, one path a line, then why. Lines that say "%s"\n'
          '# are recomputed by build-tools/refresh-excluded.py; other reasons stay.\n' % REASON)


def read():
    fixed = {}
    for line in open(LIST):
        if line.strip() and not line.startswith('#'):
            path, _, reason = line.strip().partition(' ')
            if REASON not in reason:
                fixed[path] = reason.strip()
    return fixed


def write(fixed, failing):
    with open(LIST, 'w') as out:
        out.write(HEADER)
        for path in sorted(set(fixed) | failing):
            out.write(f'{path}  {fixed.get(path, REASON)}\n')


def main():
    os.chdir(ROOT)
    fixed = read()
    failing = set()
    while True:
        write(fixed, failing)
        run = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
        if run.returncode == 0:
            break
        bad = {'src/main/java/' + m for m in re.findall(
            r'target/included-sources/(\S+?\.(?:kt|java))', run.stdout + run.stderr)}
        bad = {p for p in bad if os.path.exists(p)} - failing
        if not bad:
            print(run.stdout[-5000:])
            raise SystemExit('the build fails outside src/main/java')
        failing |= bad
        print(f'{len(bad)} more files fail; {len(failing)} left out', flush=True)
    total = sum(len(f) for _, _, f in os.walk('src/main/java'))
    print(f'{total - len(fixed) - len(failing)} of {total} files in the build')


if __name__ == '__main__':
    main()
